/*
 * Runs a redstone-controlled steam engine that burns fuel from one slot, turns stored water into
 * stored energy and tracks a heat value. Heat sets both the output rate and the block's look. Each
 * server tick, serverTick reads redstone, starts new fuel when the burn has run out, spends water
 * credit on energy, moves heat, then writes motion, active and heat-stage values into the block
 * state. Water enters through receiveWater and energy leaves through extractEnergy, which caps
 * withdrawals per game tick at the stage rate. A burning engine with no water explodes once heat
 * reaches MAX_HEAT.
 */
package com.galnetec.enginarium.steamengine;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.registry.ModBlockEntities;
import com.galnetec.enginarium.registry.ModItems;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.RedstoneWallTorchBlock;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class SteamEngineBlockEntity extends BlockEntity implements Container {

    /**
     * Energy added per tick at each heat stage: below GREEN_HEAT, from GREEN_HEAT, and from
     * ORANGE_HEAT. extractEnergy also uses these as the per-tick withdrawal limit.
     */
    public static final int BLUE_ENERGY_PER_TICK = 1;
    public static final int GREEN_ENERGY_PER_TICK = 3;
    public static final int ORANGE_ENERGY_PER_TICK = 5;
    public static final int ENERGY_CAPACITY = 1000;
    public static final int WATER_CAPACITY_MB = 8000;
    /**
     * Water is spent only in whole packets of this size, each adding WATER_PACKET_EJ of credit, so
     * a full 8000 mB tank holds 64 packets, or 4096 energy.
     */
    private static final int WATER_PACKET_MB = 125;

    private static final int WATER_PACKET_EJ = 64;

    public static final int MAX_HEAT = 1200;
    public static final int GREEN_HEAT = 300;
    public static final int ORANGE_HEAT = 600;
    public static final int RED_HEAT = 900;
    /**
     * One below RED_HEAT, so an engine that holds water never reaches heat stage 3 and never meets
     * the explosion condition.
     */
    private static final int SAFE_WATER_HEAT_CAP = 899;

    private static final int HEAT_GAIN_PER_TICK = 1;
    private static final int COOLING_PER_TICK = 2;

    public static final int SLOT_FUEL = 0;

    private static final int LAVA_FUEL_MB = 1000;
    /**
     * Burn ticks given by 1000 mB of lava, whether it comes from a lava bucket or is drained from
     * a fluid tank item.
     */
    private static final int LAVA_FUEL_HEAT_UNITS = 20_000;

    private int energyStored = 0;
    /**
     * Game tick in which energyExtractedThisTick was counted; Long.MIN_VALUE means no extraction
     * has been recorded yet.
     */
    private long outputRateTick = Long.MIN_VALUE;
    private int energyExtractedThisTick = 0;
    private int waterStoredMb = 0;

    private int burnTime = 0;
    private int burnTimeTotal = 0;
    /**
     * Energy left over from water packets already converted, so a 64-credit packet can pay for
     * several ticks of output before more water is taken.
     */
    private int waterEnergyCreditEJ = 0;
    private int heat = 0;
    private int animationTicker = 0;
    private int animationStep = 0;

    /**
     * Ping-pong order of the four MOTION values; one full cycle is six steps.
     */
    private static final int[] MOTION_SEQUENCE = {0, 1, 2, 3, 2, 1};

    private long lastEnergyUseTick = Long.MIN_VALUE;

    /**
     * Single fuel slot that accepts only items with positive heat units; any content change marks
     * the block entity for saving.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            SteamEngineBlockEntity.this.setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == SLOT_FUEL && getFuelHeatUnits(stack) > 0;
        }
    };

    public SteamEngineBlockEntity(BlockPos pos, BlockState blockState) {
        super(SteamEngineContent.STEAM_ENGINE_BLOCK_ENTITY, pos, blockState);
    }

    /**
     * Burning requires redstone power: burnTime pauses, but is kept, while power is off. A new
     * fuel item is pulled only when burnTime has reached zero. Heat rises 1 per burning tick and
     * falls 2 per idle tick. Starting dry from 0, 1200 burning ticks reach MAX_HEAT and cause an
     * explosion.
     */
    public static void serverTick(SteamEngineBlockEntity engine) {
        Level level = engine.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        // Power comes from a listed redstone component on any side, or from any signal reaching
        // the block directly below.
        boolean powered = hasDirectRedstoneSource(level, engine.worldPosition)
                || level.hasNeighborSignal(engine.worldPosition.below());
        boolean wasBurning = engine.burnTime > 0;

        if (powered && engine.burnTime <= 0) {
            engine.tryConsumeFuel();
        }

        // Fuel consumed this tick counts at once, so generation and heating start on the same tick
        // the fuel is loaded.
        boolean burning = powered && engine.burnTime > 0;
        if (burning) {
            engine.burnTime--;
        }

        int generated = 0;
        // Generation is skipped when the energy buffer is full, so no water is spent while no
        // power is drawn.
        if (burning && engine.energyStored < ENERGY_CAPACITY) {
            generated = engine.tryGenerateWithWater(level.getGameTime());
        }

        if (burning) {
            if (engine.hasUsableWater()) {
                engine.heat = Math.min(SAFE_WATER_HEAT_CAP, engine.heat + HEAT_GAIN_PER_TICK);
            } else {
                engine.heat = Math.min(MAX_HEAT, engine.heat + HEAT_GAIN_PER_TICK);
            }
        } else {
            engine.heat = Math.max(0, engine.heat - COOLING_PER_TICK);
        }

        // Still needed for the idle branch: heat loaded above 899 with water present is pulled
        // back to the cap here.
        if (engine.hasUsableWater() && engine.heat > SAFE_WATER_HEAT_CAP) {
            engine.heat = SAFE_WATER_HEAT_CAP;
        }

        engine.updateAnimation(burning);
        engine.updateVisualState(burning);

        // The return skips setChanged, because the explosion replaces this block.
        if (!engine.hasUsableWater() && burning && engine.heat >= MAX_HEAT) {
            level.explode(null, engine.worldPosition.getX() + 0.5D, engine.worldPosition.getY() + 0.5D,
                    engine.worldPosition.getZ() + 0.5D, 3.0F, Level.ExplosionInteraction.BLOCK);
            return;
        }

        if (wasBurning != burning || generated > 0 || burning) {
            engine.setChanged();
        }
    }


    /**
     * The ticker counts up to the current step length before the step advances. With cold heat (6
     * ticks per step), a full six-step cycle takes 36 ticks; at orange heat (2 ticks), it takes
     * 12. Turning the engine off resets the pose to phase 0.
     */
    private void updateAnimation(boolean active) {
        if (!active) {
            animationTicker = 0;
            animationStep = 0;
            return;
        }

        animationTicker++;
        int ticksPerStep = getAnimationTicksPerStep();
        if (animationTicker < ticksPerStep) {
            return;
        }

        animationTicker = 0;
        animationStep++;
        if (animationStep >= MOTION_SEQUENCE.length) {
            animationStep = 0;
        }
    }

    private int getAnimationTicksPerStep() {
        if (heat >= ORANGE_HEAT) {
            return 2;
        }
        if (heat >= GREEN_HEAT) {
            return 3;
        }
        return 6;
    }

    /**
     * Maps heat to the block's HEAT_STAGE property: 0 below 300, 1 from 300, 2 from 600, 3 from
     * 900.
     */
    private int getHeatStage() {
        if (heat >= RED_HEAT) {
            return 3;
        }
        if (heat >= ORANGE_HEAT) {
            return 2;
        }
        if (heat >= GREEN_HEAT) {
            return 1;
        }
        return 0;
    }

    private int getCurrentMotionPhase(boolean active) {
        if (!active) {
            return 0;
        }
        return MOTION_SEQUENCE[animationStep];
    }

    /**
     * Writes the block state only when one of the three properties differs, so an unchanged engine
     * causes no block update on each tick; UPDATE_ALL also notifies neighbours and clients.
     */
    private void updateVisualState(boolean active) {
        Level level = getLevel();
        if (level == null) {
            return;
        }

        BlockState state = getBlockState();
        int motion = getCurrentMotionPhase(active);
        int heatStage = getHeatStage();
        boolean needsUpdate = state.getValue(SteamEngineContent.ACTIVE) != active
                || state.getValue(SteamEngineContent.MOTION) != motion
                || state.getValue(SteamEngineContent.HEAT_STAGE) != heatStage;
        if (!needsUpdate) {
            return;
        }

        level.setBlock(worldPosition,
                state.setValue(SteamEngineContent.ACTIVE, active)
                        .setValue(SteamEngineContent.MOTION, motion)
                        .setValue(SteamEngineContent.HEAT_STAGE, heatStage),
                Block.UPDATE_ALL);
    }


    /**
     * Output is the stage rate, cut down to the free buffer space; nothing is produced unless
     * credit for the whole amount can be covered. Example: heat 650 and 998 stored asks 5 but gets
     * 2, which uses 2 credit.
     */
    private int tryGenerateWithWater(long gameTime) {
        int requested = getStageEnergyOutput(gameTime);
        if (requested <= 0) {
            return 0;
        }

        int availableSpace = ENERGY_CAPACITY - energyStored;
        int amount = Math.min(requested, availableSpace);
        if (amount <= 0) {
            return 0;
        }

        if (!ensureWaterEnergyCredit(amount)) {
            return 0;
        }

        energyStored += amount;
        waterEnergyCreditEJ -= amount;
        setChanged();
        return amount;
    }

    /**
     * The gameTime parameter does not affect the result; only heat selects the rate.
     */
    private int getStageEnergyOutput(long gameTime) {
        if (heat >= ORANGE_HEAT) {
            return ORANGE_ENERGY_PER_TICK;
        }
        if (heat >= GREEN_HEAT) {
            return GREEN_ENERGY_PER_TICK;
        }
        return BLUE_ENERGY_PER_TICK;
    }

    // Converts whole water packets into energy credit until the requested amount is covered.
    private boolean ensureWaterEnergyCredit(int neededEJ) {
        // Each call needs at most 5, less than one packet of 64, so at most one packet is
        // converted per call. A remainder of water under 125 mB can never be converted, yet it
        // still counts for hasUsableWater. Example: 0 credit and 8000 mB at rate 5 becomes 7875 mB
        // and 64 credit, leaving 59 after the tick.
        while (waterEnergyCreditEJ < neededEJ) {
            if (waterStoredMb < WATER_PACKET_MB) {
                return false;
            }
            waterStoredMb -= WATER_PACKET_MB;
            waterEnergyCreditEJ += WATER_PACKET_EJ;
        }
        return true;
    }

    /**
     * Uses the same thresholds as getStageEnergyOutput; the two must be changed together so
     * displayed and real rates agree.
     */
    public int getCurrentGenerationRateDisplay() {
        if (heat >= ORANGE_HEAT) {
            return ORANGE_ENERGY_PER_TICK;
        }
        if (heat >= GREEN_HEAT) {
            return GREEN_ENERGY_PER_TICK;
        }
        return BLUE_ENERGY_PER_TICK;
    }

    /**
     * burnTime counts ticks, so coal's 1600 units last 1600 burning ticks. A lava tank item stays
     * in the slot and is drained by 1000 mB; it is set back into the slot so the handler sees the
     * changed stack. A lava bucket becomes an empty bucket; any other fuel loses one item.
     */
    private void tryConsumeFuel() {
        ItemStack fuel = inventory.getStackInSlot(SLOT_FUEL);
        int heatUnits = getFuelHeatUnits(fuel);
        if (heatUnits <= 0) {
            return;
        }

        if (isUsableLavaTank(fuel)) {
            if (!drainLavaTankFuel(fuel, LAVA_FUEL_MB)) {
                return;
            }
            burnTime = LAVA_FUEL_HEAT_UNITS;
            burnTimeTotal = LAVA_FUEL_HEAT_UNITS;
            inventory.setStackInSlot(SLOT_FUEL, fuel);
            setChanged();
            return;
        }

        burnTime = heatUnits;
        burnTimeTotal = heatUnits;

        if (fuel.is(Items.LAVA_BUCKET)) {
            inventory.setStackInSlot(SLOT_FUEL, new ItemStack(Items.BUCKET));
        } else {
            // Shrinks the stack held in the slot itself; an emptied slot is set to EMPTY
            // explicitly.
            fuel.shrink(1);
            if (fuel.isEmpty()) {
                inventory.setStackInSlot(SLOT_FUEL, ItemStack.EMPTY);
            }
        }

        setChanged();
    }

    /**
     * Returns burn ticks per item, or 0 for anything that is not fuel; both the slot checks and
     * tryConsumeFuel use a 0 result to reject an item.
     */
    public static int getFuelHeatUnits(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        if (stack.is(Items.LAVA_BUCKET)) {
            return LAVA_FUEL_HEAT_UNITS;
        }
        if (isUsableLavaTank(stack)) {
            return LAVA_FUEL_HEAT_UNITS;
        }
        if (stack.is(Items.COAL) || stack.is(Items.CHARCOAL)) {
            return 1_600;
        }
        if (stack.is(Items.COAL_BLOCK)) {
            return 16_000;
        }
        if (stack.is(ItemTags.PLANKS) || stack.is(ItemTags.LOGS)) {
            return 300;
        }
        Item item = stack.getItem();
        if (item == Items.WOODEN_PICKAXE || item == Items.WOODEN_AXE || item == Items.WOODEN_SHOVEL
                || item == Items.WOODEN_HOE || item == Items.WOODEN_SWORD) {
            return 200;
        }
        if (stack.is(ItemTags.SAPLINGS) || item == Items.STICK) {
            return 100;
        }
        if (item == Items.SUGAR_CANE || item == Items.CACTUS) {
            return 50;
        }
        return 0;
    }

    /**
     * A tank item counts as fuel only while it holds lava of at least one full 1000 mB charge; a
     * tank with less lava is not accepted in the slot.
     */
    private static boolean isUsableLavaTank(ItemStack stack) {
        if (stack.isEmpty() || stack.getItem() != ModItems.FLUID_TANK.get()) {
            return false;
        }
        int fluidType = FluidTankBlockEntity.getStoredFluidTypeFromItem(stack);
        if (fluidType != FluidTankBlockEntity.FLUID_LAVA) {
            return false;
        }
        return FluidTankBlockEntity.getStoredAmountMbFromItem(stack) >= LAVA_FUEL_MB;
    }

    private static boolean drainLavaTankFuel(ItemStack stack, int amountMb) {
        if (!isUsableLavaTank(stack) || amountMb <= 0) {
            return false;
        }
        int currentAmount = FluidTankBlockEntity.getStoredAmountMbFromItem(stack);
        if (currentAmount < amountMb) {
            return false;
        }
        int remaining = currentAmount - amountMb;
        // Without block entity data there is nothing to rewrite, so the drain fails and
        // tryConsumeFuel starts no burn.
        CustomData existingData = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        if (existingData == null) {
            return false;
        }
        CompoundTag tag = existingData.copyTag();
        if (remaining > 0) {
            tag.putInt("StoredFluidType", FluidTankBlockEntity.FLUID_LAVA);
            tag.putInt("StoredAmountMb", remaining);
            BlockItem.setBlockEntityData(stack, ModBlockEntities.FLUID_TANK.get(), tag);

            // Example: 3500 mB drained by 1000 leaves 2500, so buckets is 2 and the lore reads
            // "2,500 mB (2 buckets)". The digit grouping follows the default locale.
            int buckets = remaining / 1000;
            stack.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("Lava")
                            .withStyle(ChatFormatting.GOLD),
                    Component.literal(
                            String.format("%,d mB (%d %s)", remaining, buckets,
                                    buckets == 1 ? "bucket" : "buckets"))
                            .withStyle(ChatFormatting.GRAY))));
        } else {
            // An emptied tank is reset to type 0 with no lore.
            tag.putInt("StoredFluidType", FluidTankBlockEntity.FLUID_EMPTY);
            tag.putInt("StoredAmountMb", 0);
            BlockItem.setBlockEntityData(stack, ModBlockEntities.FLUID_TANK.get(), tag);
            stack.set(DataComponents.LORE, new ItemLore(List.of()));
        }
        return true;
    }

    /**
     * Only the listed block types count, and only when they report a weak or direct signal above
     * zero with that side's direction; other powered blocks beside the engine are ignored here.
     */
    private static boolean hasDirectRedstoneSource(Level level, BlockPos enginePos) {
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = enginePos.relative(direction);
            BlockState neighborState = level.getBlockState(neighborPos);
            Block block = neighborState.getBlock();
            boolean directSource = block instanceof RedStoneWireBlock
                    || block instanceof LeverBlock
                    || block instanceof ButtonBlock
                    || block instanceof RedstoneTorchBlock
                    || block instanceof RedstoneWallTorchBlock
                    || block instanceof RepeaterBlock
                    || block instanceof ComparatorBlock
                    || block == Blocks.REDSTONE_BLOCK;
            if (directSource && (neighborState.getSignal(level, neighborPos, direction) > 0
                    || neighborState.getDirectSignal(level, neighborPos, direction) > 0)) {
                return true;
            }
        }
        return false;
    }

    public Direction getOutputDirection() {
        return getBlockState().getValue(SteamEngineContent.FACING);
    }

    public int getEnergyStored() {
        return energyStored;
    }

    public int getEnergyCapacity() {
        return ENERGY_CAPACITY;
    }

    public int getWaterStoredMb() {
        return waterStoredMb;
    }

    public int getWaterCapacityMb() {
        return WATER_CAPACITY_MB;
    }

    public int getBurnTime() {
        return burnTime;
    }

    public int getBurnTimeTotal() {
        return burnTimeTotal;
    }

    public int getHeat() {
        return heat;
    }

    /**
     * True even for a few mB below one packet; that keeps heat capped though such water cannot be
     * turned into energy.
     */
    public boolean hasUsableWater() {
        return waterStoredMb > 0 || waterEnergyCreditEJ > 0;
    }

    /**
     * Accepts up to the free space; with simulate set, it reports that amount and changes nothing.
     * Real water input pulls heat above 899 down at once, before the next tick's explosion check.
     */
    public int receiveWater(int amountMb, boolean simulate) {
        if (amountMb <= 0) {
            return 0;
        }
        int accepted = Math.min(amountMb, WATER_CAPACITY_MB - waterStoredMb);
        if (!simulate && accepted > 0) {
            waterStoredMb += accepted;
            if (heat > SAFE_WATER_HEAT_CAP) {
                heat = SAFE_WATER_HEAT_CAP;
            }
            setChanged();
        }
        return accepted;
    }

    /**
     * Callers share one budget per game tick equal to the current stage rate. Example: at heat 400
     * the limit is 3; a first call for 10 gets 3 (if stored), and a second call in the same tick
     * gets 0. Simulated calls do not use up the budget. Without a level, no per-tick count is
     * kept.
     */
    public int extractEnergy(int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }

        Level level = getLevel();
        long gameTime = level != null ? level.getGameTime() : Long.MIN_VALUE;
        int alreadyExtracted = 0;
        if (level != null && outputRateTick == gameTime) {
            alreadyExtracted = energyExtractedThisTick;
        }

        int outputLimit = getStageEnergyOutput(gameTime);
        int remainingThisTick = Math.max(0, outputLimit - alreadyExtracted);
        int extracted = Math.min(amount, Math.min(energyStored, remainingThisTick));

        if (!simulate && extracted > 0) {
            energyStored -= extracted;
            if (level != null) {
                // The first real withdrawal in a new tick resets the counter before adding to it.
                if (outputRateTick != gameTime) {
                    outputRateTick = gameTime;
                    energyExtractedThisTick = 0;
                }
                energyExtractedThisTick += extracted;
                lastEnergyUseTick = gameTime;
            }
            setChanged();
        }
        return extracted;
    }

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return inventory.getStackInSlot(SLOT_FUEL).isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return inventory.getStackInSlot(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack result = inventory.extractItem(slot, amount, false);
        if (!result.isEmpty()) {
            setChanged();
        }
        return result;
    }

    /**
     * Empties the slot without calling setChanged and returns a copy of what was there.
     */
    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = inventory.getStackInSlot(slot);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack copy = stack.copy();
        inventory.setStackInSlot(slot, ItemStack.EMPTY);
        return copy;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        inventory.setStackInSlot(slot, stack);
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Same rule as the handler's isItemValid, so container and handler access accept the same
        // items.
        return slot == SLOT_FUEL && getFuelHeatUnits(stack) > 0;
    }

    @Override
    public boolean stillValid(Player player) {
        if (level == null) {
            return false;
        }
        // A squared distance of 64 means within 8 blocks of the block's centre.
        return player.distanceToSqr(worldPosition.getX() + 0.5D, worldPosition.getY() + 0.5D,
                worldPosition.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public void clearContent() {
        inventory.setStackInSlot(SLOT_FUEL, ItemStack.EMPTY);
        setChanged();
    }

    /**
     * Animation and per-tick extraction counters are not written, so they start fresh after a
     * reload.
     */
    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        output.saveHandler(inventory);
        output.putInt("SteamEnergy", energyStored);
        output.putInt("SteamWater", waterStoredMb);
        output.putInt("SteamBurnTime", burnTime);
        output.putInt("SteamBurnTimeTotal", burnTimeTotal);
        output.putInt("SteamWaterEnergyCreditEJ", waterEnergyCreditEJ);
        output.putInt("SteamHeat", heat);
    }

    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        input.loadHandler(inventory);
        // Loaded values are clamped into their ranges: energy 0–1000, water 0–8000, credit 0–64,
        // heat 0–1200; burn times only have negative values clamped to 0.
        energyStored = Math.max(0, Math.min(ENERGY_CAPACITY, input.getIntOr("SteamEnergy", 0)));
        waterStoredMb = Math.max(0, Math.min(WATER_CAPACITY_MB, input.getIntOr("SteamWater", 0)));
        burnTime = Math.max(0, input.getIntOr("SteamBurnTime", 0));
        burnTimeTotal = Math.max(0, input.getIntOr("SteamBurnTimeTotal", 0));
        waterEnergyCreditEJ = Math.max(0, Math.min(WATER_PACKET_EJ, input.getIntOr("SteamWaterEnergyCreditEJ", 0)));
        heat = Math.max(0, Math.min(MAX_HEAT, input.getIntOr("SteamHeat", 0)));
    }
}
