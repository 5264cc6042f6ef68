/*
 * Moves energy through a network of pipe blocks and tracks when each pipe should look lit. A
 * wooden pipe pulls from one adjacent energy source on each server tick and hands it to machines
 * found by a breadth-first search through the connected non-wooden pipes. A non-wooden pipe can
 * also take energy pushed in from outside through receiveExternalEnergy, which forwards it
 * straight to reachable machines in the same way. Each route is capped by the lowest transfer
 * limit of the pipes it crosses. Pipes that carry energy get a short countdown in activeTicks,
 * which serverTick decrements and copies into the ACTIVE block state property.
 */
package com.galnetec.enginarium.conductivepipe;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.energycore.EnergyCoreBlockEntity;
import com.galnetec.enginarium.energycore.EnergyCoreContent;
import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;
import com.galnetec.enginarium.farm.FarmMachineBlockEntity;
import com.galnetec.enginarium.godpower.GodPowerBlockEntity;
import com.galnetec.enginarium.lavaengine.LavaEngineBlockEntity;
import com.galnetec.enginarium.machine.ElectricFurnaceBlockEntity;
import com.galnetec.enginarium.machine.MaceratorBlockEntity;
import com.galnetec.enginarium.machine.SawmillBlockEntity;
import com.galnetec.enginarium.pump.PumpBlockEntity;
import com.galnetec.enginarium.quarry.QuarryBlockEntity;
import com.galnetec.enginarium.solar.SolarPanelBlockEntity;
import com.galnetec.enginarium.steamengine.SteamEngineBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class ConductivePipeBlockEntity extends BlockEntity {
    /**
     * Cached once and reused by every neighbour scan; its order decides which adjacent source
     * findConnectedEngine picks first and the order in which routes are collected.
     */
    private static final Direction[] DIRECTIONS = Direction.values();

    /**
     * Written to and read from the save data under ConductiveEnergy, clamped to zero or more on
     * load, and reported by getEnergyStored.
     */
    private int energyStored = 0;
    /**
     * Countdown that drives the ACTIVE property: positive means lit, and it drops by one on each
     * server tick until a new transfer resets it.
     */
    private int activeTicks = 0;

    public ConductivePipeBlockEntity(BlockPos pos, BlockState state) {
        super(ConductivePipeContent.BLOCK_ENTITY_TYPE, pos, state);
    }

    /**
     * The tier comes from the block in the current state; if that block is not a conductive pipe
     * the tier falls back to COBBLESTONE.
     */
    public ConductivePipeContent.PipeTier getTier() {
        if (getBlockState().getBlock() instanceof ConductivePipeContent.ConductivePipeBlock pipe) {
            return pipe.getTier();
        }

        return ConductivePipeContent.PipeTier.COBBLESTONE;
    }

    public int getMaxTransfer() {
        return getTier().maxTransfer();
    }

    /**
     * Routing runs before the countdown so that a transfer made this tick resets activeTicks
     * before the sync. Non-wooden pipes only count down and sync here, because they are fed from
     * wooden pipes or from receiveExternalEnergy.
     */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, ConductivePipeBlockEntity pipe) {
        if (pipe.getTier() == ConductivePipeContent.PipeTier.WOODEN) {
            pipe.routeEnginePower(level, pos);
        }

        if (pipe.activeTicks > 0) {
            pipe.activeTicks--;
        }

        pipe.syncActiveBlockState(level, pos);
    }

    /**
     * For each route, from the rotated start index onward, this offers the smaller of the route
     * cap and the source's stored energy. It does a simulated extraction to learn what the source
     * can give, sends that to the machine, and then extracts only what the machine accepted. For
     * example, with 100 stored and route caps of 20 and 50: the first offer is 20, and if 15 is
     * taken the source drops to 85, so the second offer is min(50, 85) = 50.
     */
    private void routeEnginePower(ServerLevel level, BlockPos woodenPos) {
        BlockEntity engine = findConnectedEngine(level, woodenPos);
        if (engine == null) {
            return;
        }

        List<Route> routes = findMachineRoutes(level, woodenPos);
        if (routes.isEmpty()) {
            return;
        }

        int routeCount = routes.size();
        // Rotate the first route served each tick so energy is spread across all machines
        int startIndex = Math.floorMod((int) (level.getGameTime() + woodenPos.asLong()), routeCount);

        // Each route is visited at most once per tick, and the loop stops early once the source
        // reports nothing stored.
        for (int offset = 0; offset < routeCount && getEngineEnergyStored(engine) > 0; offset++) {
            Route route = routes.get((startIndex + offset) % routeCount);
            int requested = Math.min(route.maxTransfer(), getEngineEnergyStored(engine));
            if (requested <= 0) {
                continue;
            }

            int available = extractEngineEnergy(engine, requested, true);
            if (available <= 0) {
                continue;
            }

            // The path lights up as soon as energy is available, even if the machine then accepts
            // none.
            markRouteActive(level, woodenPos, route.path());

            if (route.machine() instanceof QuarryBlockEntity quarry) {
                quarry.reportAvailableInput(available);
            }

            // The real extraction happens only after delivery, so the source loses exactly the
            // amount the machine took.
            int accepted = sendToMachine(route.machine(), available);
            if (accepted > 0) {
                extractEngineEnergy(engine, accepted, false);
            }
        }
    }

    /**
     * Returns the first match in DIRECTIONS order, so at most one source feeds a wooden pipe per
     * tick. An engine counts only when its output direction points back at this pipe. Solar panels
     * and god power blocks count from any side, and any other neighbour is checked for an energy
     * core.
     */
    private BlockEntity findConnectedEngine(ServerLevel level, BlockPos woodenPos) {
        for (Direction direction : DIRECTIONS) {
            BlockEntity neighbor = level.getBlockEntity(woodenPos.relative(direction));
            if (neighbor instanceof RedstoneEngineBlockEntity engine) {
                if (engine.getOutputDirection() == direction.getOpposite()) {
                    return engine;
                }
            } else if (neighbor instanceof SteamEngineBlockEntity engine) {
                if (engine.getOutputDirection() == direction.getOpposite()) {
                    return engine;
                }
            } else if (neighbor instanceof LavaEngineBlockEntity engine) {
                if (engine.getOutputDirection() == direction.getOpposite()) {
                    return engine;
                }
            } else if (neighbor instanceof SolarPanelBlockEntity) {
                return neighbor;
            } else if (neighbor instanceof GodPowerBlockEntity) {
                return neighbor;
            } else {
                EnergyCoreBlockEntity energyCore = EnergyCoreContent.findCoreBlockEntity(level, woodenPos.relative(direction));
                if (energyCore != null) {
                    return energyCore;
                }
            }
        }

        return null;
    }

    /**
     * Dispatches to the matching source type. An unknown type reads as 0, which ends the routing
     * loop at once.
     */
    private static int getEngineEnergyStored(BlockEntity engine) {
        if (engine instanceof RedstoneEngineBlockEntity redstone) {
            return redstone.getEnergyStored();
        } else if (engine instanceof SteamEngineBlockEntity steam) {
            return steam.getEnergyStored();
        } else if (engine instanceof LavaEngineBlockEntity lava) {
            return lava.getEnergyStored();
        } else if (engine instanceof SolarPanelBlockEntity solar) {
            return solar.getEnergyStored();
        } else if (engine instanceof GodPowerBlockEntity godPower) {
            return godPower.getEnergyStored();
        } else if (engine instanceof EnergyCoreBlockEntity energyCore) {
            return energyCore.getEnergyStored();
        }

        return 0;
    }

    /**
     * Non-positive amounts and unlisted types return 0 without touching the source.
     */
    private static int extractEngineEnergy(BlockEntity engine, int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }

        if (engine instanceof RedstoneEngineBlockEntity redstone) {
            return redstone.extractEnergy(amount, simulate);
        } else if (engine instanceof SteamEngineBlockEntity steam) {
            return steam.extractEnergy(amount, simulate);
        } else if (engine instanceof LavaEngineBlockEntity lava) {
            return lava.extractEnergy(amount, simulate);
        } else if (engine instanceof SolarPanelBlockEntity solar) {
            return solar.extractEnergy(amount, simulate);
        } else if (engine instanceof GodPowerBlockEntity godPower) {
            return godPower.extractEnergy(amount, simulate);
        } else if (engine instanceof EnergyCoreBlockEntity energyCore) {
            return energyCore.extractEnergy(amount, simulate);
        }

        return 0;
    }

    /**
     * The wooden pipe is marked visited first so the search never returns through it. Wooden pipes
     * are never expanded, so a network ends at other wooden pipes. Only pipes are searched from,
     * so a machine touching the wooden pipe directly is not reached. A machine next to several
     * pipes yields one route per such pipe, so it can be offered energy more than once per tick.
     */
    private List<Route> findMachineRoutes(ServerLevel level, BlockPos woodenPos) {
        List<Route> routes = new ArrayList<>();
        ArrayDeque<Node> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        visited.add(woodenPos);

        for (Direction direction : DIRECTIONS) {
            BlockPos nextPos = woodenPos.relative(direction);
            BlockEntity next = level.getBlockEntity(nextPos);
            // Only non-wooden neighbours seed the search, and each starts a path that holds just
            // that pipe.
            if (next instanceof ConductivePipeBlockEntity nextPipe && nextPipe.getTier() != ConductivePipeContent.PipeTier.WOODEN) {
                List<BlockPos> path = new ArrayList<>();
                path.add(nextPos);
                queue.addLast(new Node(nextPos, nextPipe.getMaxTransfer(), path));
                visited.add(nextPos);
            }
        }

        // Breadth-first search through non-wooden pipes; each route's limit is the lowest tier along its path
        while (!queue.isEmpty()) {
            Node node = queue.removeFirst();

            for (Direction direction : DIRECTIONS) {
                BlockPos neighborPos = node.pos().relative(direction);
                BlockEntity neighbor = level.getBlockEntity(neighborPos);

                // Machines end a route and are not searched past.
                if (neighbor instanceof MaceratorBlockEntity
                        || neighbor instanceof SawmillBlockEntity
                        || neighbor instanceof ElectricFurnaceBlockEntity
                        || neighbor instanceof FarmMachineBlockEntity) {
                    routes.add(new Route(neighbor, node.pathLimit(), node.path()));
                } else if (neighbor instanceof PumpBlockEntity) {
                    // The direction runs from the pipe to the pump, so a pipe directly below a
                    // pump does not feed it.
                    if (direction != Direction.UP) {
                        routes.add(new Route(neighbor, node.pathLimit(), node.path()));
                    }
                } else if (neighbor instanceof QuarryBlockEntity) {
                    routes.add(new Route(neighbor, node.pathLimit(), node.path()));
                } else {
                    // Any other position is checked for an energy core first; only if none is
                    // found is it considered as a pipe to expand.
                    EnergyCoreBlockEntity energyCore = EnergyCoreContent.findCoreBlockEntity(level, neighborPos);
                    if (energyCore != null) {
                        routes.add(new Route(energyCore, node.pathLimit(), node.path()));
                    } else if (neighbor instanceof ConductivePipeBlockEntity nextPipe
                            && nextPipe.getTier() != ConductivePipeContent.PipeTier.WOODEN
                            && visited.add(neighborPos)) {
                        // The cap carried forward is the minimum along the path; a pipe allowing
                        // 20 after one allowing 80 limits the route to 20.
                        int nextLimit = Math.min(node.pathLimit(), nextPipe.getMaxTransfer());
                        List<BlockPos> nextPath = new ArrayList<>(node.path());
                        nextPath.add(neighborPos);
                        queue.addLast(new Node(neighborPos, nextLimit, nextPath));
                    }
                }
            }
        }

        return routes;
    }

    /**
     * Lights this wooden pipe as well as every pipe recorded on the route.
     */
    private void markRouteActive(ServerLevel level, BlockPos woodenPos, List<BlockPos> path) {
        setActiveForAWhile();

        for (BlockPos pipePos : path) {
            BlockEntity blockEntity = level.getBlockEntity(pipePos);
            if (blockEntity instanceof ConductivePipeBlockEntity pipe) {
                pipe.setActiveForAWhile();
            }
        }
    }

    /**
     * setChanged makes sure the new countdown is saved with the block entity.
     */
    private void setActiveForAWhile() {
        activeTicks = 4;
        setChanged();
    }

    /**
     * The block is rewritten only when the property differs from the wanted value, and states
     * without the ACTIVE property are left alone. UPDATE_ALL sends the change to neighbours and
     * clients.
     */
    private void syncActiveBlockState(ServerLevel level, BlockPos pos) {
        BlockState state = getBlockState();
        boolean shouldBeActive = activeTicks > 0;
        if (state.hasProperty(ConductivePipeContent.ACTIVE) && state.getValue(ConductivePipeContent.ACTIVE) != shouldBeActive) {
            level.setBlock(pos, state.setValue(ConductivePipeContent.ACTIVE, shouldBeActive), Block.UPDATE_ALL);
        }
    }

    /**
     * Real-delivery form used by wooden-pipe routing.
     */
    private static int sendToMachine(BlockEntity blockEntity, int amount) {
        return sendToMachine(blockEntity, amount, false);
    }

    /**
     * Dispatches to the matching receiver type and returns 0 for anything unlisted.
     */
    private static int sendToMachine(BlockEntity blockEntity, int amount, boolean simulate) {
        if (blockEntity instanceof MaceratorBlockEntity macerator) {
            return macerator.receiveEnergy(amount, simulate);
        } else if (blockEntity instanceof SawmillBlockEntity sawmill) {
            return sawmill.receiveEnergy(amount, simulate);
        } else if (blockEntity instanceof ElectricFurnaceBlockEntity furnace) {
            return furnace.receiveEnergy(amount, simulate);
        } else if (blockEntity instanceof FarmMachineBlockEntity farmMachine) {
            return farmMachine.receiveEnergy(amount, simulate);
        } else if (blockEntity instanceof PumpBlockEntity pump) {
            return pump.receiveEnergy(amount, simulate);
        } else if (blockEntity instanceof QuarryBlockEntity quarry) {
            return quarry.receiveEnergy(amount, simulate);
        } else if (blockEntity instanceof EnergyCoreBlockEntity energyCore) {
            return energyCore.receiveEnergy(amount, simulate);
        }

        return 0;
    }

    /**
     * Returns 0 off the server, for wooden pipes, for non-positive amounts, or when no machine is
     * reachable. Otherwise it splits the amount across routes in rotated order. For example, 100
     * offered to route caps of 40 and 80: the first takes 40, leaving 60, and the second is
     * offered min(60, 80) = 60. The result is the total accepted.
     */
    public int receiveExternalEnergy(int amount, boolean simulate) {
        if (amount <= 0 || !(level instanceof ServerLevel serverLevel)) {
            return 0;
        }

        if (getTier() == ConductivePipeContent.PipeTier.WOODEN) {
            return 0;
        }

        List<Route> routes = findMachineRoutesFromTransport(serverLevel, worldPosition);
        if (routes.isEmpty()) {
            return 0;
        }

        int remaining = amount;
        int acceptedTotal = 0;
        int routeCount = routes.size();
        // Same rotation rule as wooden-pipe routing, keyed on this pipe's position.
        int startIndex = Math.floorMod((int) (serverLevel.getGameTime() + worldPosition.asLong()), routeCount);

        for (int offset = 0; offset < routeCount && remaining > 0; offset++) {
            Route route = routes.get((startIndex + offset) % routeCount);
            int offered = Math.min(remaining, route.maxTransfer());
            if (offered <= 0) {
                continue;
            }

            // The quarry is told what is on offer even during a simulated call.
            if (route.machine() instanceof QuarryBlockEntity quarry) {
                quarry.reportAvailableInput(offered);
            }

            int accepted = sendToMachine(route.machine(), offered, simulate);
            if (accepted > 0) {
                // Clamping to the offer keeps remaining from going below zero if a receiver
                // reports more than it was offered.
                accepted = Math.min(accepted, offered);
                acceptedTotal += accepted;
                remaining -= accepted;

                // Pipes light only on a real transfer, never on a simulation.
                if (!simulate) {
                    markExternalRouteActive(serverLevel, route.path());
                }
            }
        }

        return acceptedTotal;
    }

    /**
     * Same search as findMachineRoutes, except it starts from this pipe itself. Every path
     * includes the starting pipe, and machines touching it are found. It returns no routes if the
     * start position is not a non-wooden pipe.
     */
    private List<Route> findMachineRoutesFromTransport(ServerLevel level, BlockPos startPos) {
        List<Route> routes = new ArrayList<>();
        ArrayDeque<Node> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();

        BlockEntity startEntity = level.getBlockEntity(startPos);
        if (!(startEntity instanceof ConductivePipeBlockEntity startPipe)
                || startPipe.getTier() == ConductivePipeContent.PipeTier.WOODEN) {
            return routes;
        }

        List<BlockPos> startPath = new ArrayList<>();
        startPath.add(startPos);
        queue.addLast(new Node(startPos, startPipe.getMaxTransfer(), startPath));
        visited.add(startPos);

        while (!queue.isEmpty()) {
            Node node = queue.removeFirst();

            for (Direction direction : DIRECTIONS) {
                BlockPos neighborPos = node.pos().relative(direction);
                BlockEntity neighbor = level.getBlockEntity(neighborPos);

                if (neighbor instanceof MaceratorBlockEntity
                        || neighbor instanceof SawmillBlockEntity
                        || neighbor instanceof ElectricFurnaceBlockEntity
                        || neighbor instanceof FarmMachineBlockEntity) {
                    routes.add(new Route(neighbor, node.pathLimit(), node.path()));
                } else if (neighbor instanceof PumpBlockEntity) {
                    if (direction != Direction.UP) {
                        routes.add(new Route(neighbor, node.pathLimit(), node.path()));
                    }
                } else if (neighbor instanceof QuarryBlockEntity) {
                    routes.add(new Route(neighbor, node.pathLimit(), node.path()));
                } else {
                    EnergyCoreBlockEntity energyCore = EnergyCoreContent.findCoreBlockEntity(level, neighborPos);
                    if (energyCore != null) {
                        routes.add(new Route(energyCore, node.pathLimit(), node.path()));
                    } else if (neighbor instanceof ConductivePipeBlockEntity nextPipe
                            && nextPipe.getTier() != ConductivePipeContent.PipeTier.WOODEN
                            && visited.add(neighborPos)) {
                        int nextLimit = Math.min(node.pathLimit(), nextPipe.getMaxTransfer());
                        List<BlockPos> nextPath = new ArrayList<>(node.path());
                        nextPath.add(neighborPos);
                        queue.addLast(new Node(neighborPos, nextLimit, nextPath));
                    }
                }
            }
        }

        return routes;
    }

    /**
     * Unlike markRouteActive, there is no wooden pipe to light; the path already includes the pipe
     * that received the energy.
     */
    private void markExternalRouteActive(ServerLevel level, List<BlockPos> path) {
        for (BlockPos pipePos : path) {
            BlockEntity blockEntity = level.getBlockEntity(pipePos);
            if (blockEntity instanceof ConductivePipeBlockEntity pipe) {
                pipe.setActiveForAWhile();
            }
        }
    }

    public int getEnergyStored() {
        return energyStored;
    }

    /**
     * Both fields are saved under their own keys next to the base block entity data.
     */
    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        output.putInt("ConductiveEnergy", energyStored);
        output.putInt("ConductiveActiveTicks", activeTicks);
    }

    /**
     * Missing keys default to 0, and negative stored values are clamped to 0.
     */
    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        energyStored = Math.max(0, input.getIntOr("ConductiveEnergy", 0));
        activeTicks = Math.max(0, input.getIntOr("ConductiveActiveTicks", 0));
    }

    /**
     * A search frontier entry: pathLimit is the minimum transfer cap of the pipes in path. Each
     * node gets its own copy of the path before it is extended, so branches never share a list.
     */
    private record Node(BlockPos pos, int pathLimit, List<BlockPos> path) {
    }

    /**
     * A delivery target with its cap and the pipes to light when energy flows along it.
     */
    private record Route(BlockEntity machine, int maxTransfer, List<BlockPos> path) {
    }
}
