/*
 * Builds fluid tank networks in a test world and checks their shared totals: capacity and amount
 * across joined tanks, filling by a pump, the refused break when the rest of the network cannot
 * take a tank's fluid, and the fluid a broken tank carries in its item and restores when placed.
 * It also covers the loss on explosion and the block state showing the fluid type. Helpers place a
 * redstone-driven pump and collect the single dropped item after each break.
 */
package com.galnetec.enginarium.tank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.fluidpipe.FluidPipeBlockEntity;
import com.galnetec.enginarium.pump.PumpContent;
import com.galnetec.enginarium.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TankF4Test {
    /**
     * Shared template; each break passes a copy so whatever the break does to the tool never
     * alters it.
     */
    private static final ItemStack PICKAXE = new ItemStack(Items.IRON_PICKAXE);

    private static FluidTankBlockEntity tank(TestWorld world, BlockPos pos) {
        return world.blockEntity(pos);
    }

    /** A pump at pos fed by engines on its other sides, each powered by a redstone block. */
    private static void pump(TestWorld world, BlockPos pos, Direction... engineSides) {
        world.place(pos, PumpContent.PUMP_ITEM, Direction.NORTH);
        for (Direction side : engineSides) {
            world.place(pos.relative(side), ModItems.REDSTONE_ENGINE.get(), Direction.NORTH);
            // The redstone block two steps out sits right behind each engine and powers it.
            world.set(pos.relative(side, 2), Blocks.REDSTONE_BLOCK);
        }
    }

    /** Takes the one item dropped into the world since the last call. */
    private static ItemStack drop(TestWorld world) {
        // Collects every item entity in the level, not only those near a given position.
        List<ItemEntity> drops = world.level.getAllEntities().stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
        assertEquals(1, drops.size(), "one item dropped");
        // Discarding the entity keeps it from being counted by the next call; its stack is still
        // read afterwards.
        drops.getFirst().discard();
        return drops.getFirst().getItem();
    }

    @Test
    void tanksFormOneNetworkThatKeepsItsShareInTheBrokenTankAndRefusesLosingBreaks() {
        TestWorld world = new TestWorld();
        BlockPos a = new BlockPos(0, 70, 0);
        BlockPos b = a.east();
        BlockPos c = b.east();
        for (BlockPos pos : List.of(a, b, c)) {
            world.place(pos, ModItems.FLUID_TANK.get(), Direction.NORTH);
        }
        for (BlockPos pos : List.of(a, b, c)) {
            // Three adjacent tanks join one network, and each member reports the same totals.
            assertEquals(3, tank(world, pos).getNetworkTankCount());
            // The asserted capacity is 16,000 + 2 × 20,000 = 56,000 mB.
            assertEquals(16_000 + 2 * 20_000, tank(world, pos).getNetworkCapacityMb());
        }

        // Filled through a by a pump over an endless pool: every tank reports the full network.
        for (int x = 0; x < 3; x++) {
            for (int z = -1; z < 2; z++) {
                // A 3x3 water layer at y 66 on stone, below the tanks and the pump.
                world.set(new BlockPos(x, 66, z), Blocks.WATER);
                world.set(new BlockPos(x, 65, z), Blocks.STONE);
            }
        }
        // The pump sits at (0, 70, -1), north of a, with engines on four of its sides.
        pump(world, a.north(), Direction.WEST, Direction.NORTH, Direction.EAST, Direction.UP);
        world.tick(600);
        // After 600 ticks the network is full at 56,000 mB, read through c although the pump feeds
        // a.
        assertEquals(56_000, tank(world, c).getNetworkFluidAmountMb());
        assertEquals(FluidTankBlockEntity.FLUID_WATER, tank(world, c).getNetworkFluidType());
        // The pump is removed so nothing refills the network in the steps that follow.
        assertTrue(world.breakBlock(a.north(), PICKAXE.copy()));
        assertEquals(PumpContent.PUMP_ITEM, drop(world).getItem());

        // A full network has nowhere to put a tank's share: refused with a pickaxe and by hand.
        assertFalse(world.breakBlock(c, PICKAXE.copy()));
        // The numbers fit the later checks: 56,000 in the network, less the 36,000 the two
        // remaining tanks keep and the 16,000 a tank item can carry, leaves 4,000.
        assertEquals(Component.literal("Drain at least 4000 mB before removing this tank.").getString(),
                world.player.receivedMessages().getLast().getString());
        assertFalse(world.breakBlock(b, ItemStack.EMPTY));
        // The refused breaks moved no fluid.
        assertEquals(56_000, tank(world, a).getNetworkFluidAmountMb());
        // No item entity spawned, so the refused breaks dropped nothing.
        assertTrue(world.level.getAllEntities().stream().noneMatch(ItemEntity.class::isInstance));

        // A lever beside c taps the network through a pipe into tank d: a reports the loss.
        world.place(c.east(), ModItems.FLUID_PIPE.get(), Direction.NORTH);
        BlockPos d = c.offset(2, 0, 0);
        world.place(d, ModItems.FLUID_TANK.get(), Direction.NORTH);
        world.set(c.south(), Blocks.LEVER);
        // Switching the lever on, then off after 200 ticks, lets some fluid flow through the pipe
        // into d.
        world.use(c.south());
        world.tick(200);
        world.use(c.south());
        int left = tank(world, a).getNetworkFluidAmountMb();
        // Fluid is conserved: what a reports plus tank d plus what the pipe still holds equals the
        // original 56,000.
        assertEquals(56_000, left + tank(world, d).getNetworkFluidAmountMb() + ((FluidPipeBlockEntity) world.blockEntity(c.east())).getStoredAmountMb());
        // The share is what exceeds the 36,000 the other two tanks keep; it must be above zero and
        // within the 16,000 an item carries, so this break is allowed. For example, left = 50,000
        // gives a share of 14,000.
        int share = left - 36_000;
        assertTrue(share > 0 && share <= 16_000, "share " + share);

        // Broken with a pickaxe, c drops one tank item carrying its share; placed again it brings it back.
        assertTrue(world.breakBlock(c, PICKAXE.copy()));
        ItemStack item = drop(world);
        assertEquals(ModItems.FLUID_TANK.get(), item.getItem());
        // The amount and fluid type travel as block-entity data on the item stack.
        CompoundTag data = item.get(DataComponents.BLOCK_ENTITY_DATA).copyTag();
        assertEquals(share, data.getInt("StoredAmountMb"));
        assertEquals(FluidTankBlockEntity.FLUID_WATER, data.getInt("StoredFluidType"));
        // Lore gives the fluid name, then the amount with grouped digits and whole buckets; a
        // share of 14,500 gives "14,500 mB (14 buckets)", as integer division drops the partial
        // bucket.
        assertEquals(List.of("Water", String.format("%,d mB (%d buckets)", share, share / 1000)),
                item.get(DataComponents.LORE).lines().stream().map(Component::getString).toList());
        assertEquals(36_000, tank(world, a).getNetworkFluidAmountMb());
        // Placing the item back at c rejoins the network and adds its share again, restoring left.
        world.use(c, Direction.UP, item);
        assertEquals(3, tank(world, a).getNetworkTankCount());
        assertEquals(left, tank(world, a).getNetworkFluidAmountMb());

        // Lava never joins water: a lone lava tank, broken into an item, placed beside water tank d.
        BlockPos lavaPump = new BlockPos(20, 70, 0);
        // Unlike the water layer, the lava is a single block.
        world.set(new BlockPos(20, 66, 0), Blocks.LAVA);
        world.set(new BlockPos(20, 65, 0), Blocks.STONE);
        pump(world, lavaPump, Direction.WEST);
        world.place(lavaPump.east(), ModItems.FLUID_TANK.get(), Direction.NORTH);
        world.tick(100);
        assertTrue(world.breakBlock(lavaPump.east(), PICKAXE.copy()));
        // The lava tank's item is placed at d.east, right next to water tank d.
        world.use(d.east(), Direction.UP, drop(world));
        assertEquals(FluidTankBlockEntity.FLUID_LAVA, tank(world, d.east()).getNetworkFluidType());
        // It keeps its 1000 mB, and both tanks stay separate one-tank networks of their own fluid.
        assertEquals(1000, tank(world, d.east()).getNetworkFluidAmountMb());
        assertEquals(1, tank(world, d.east()).getNetworkTankCount());
        assertEquals(FluidTankBlockEntity.FLUID_WATER, tank(world, d).getNetworkFluidType());
        assertEquals(1, tank(world, d).getNetworkTankCount());
    }

    @Test
    void anExplodedTankLeavesTheNetworksFluidToTheTanksLeft() {
        TestWorld world = new TestWorld();
        BlockPos a = new BlockPos(0, 70, 0);
        for (BlockPos pos : List.of(a, a.east(), a.offset(2, 0, 0))) {
            world.place(pos, ModItems.FLUID_TANK.get(), Direction.NORTH);
        }
        // 45,000 mB of water partly fills the three-tank network's 56,000.
        tank(world, a).fillNetwork(FluidTankBlockEntity.FLUID_WATER, 45_000);
        BlockPos controller = tank(world, a).getControllerPos();
        // A small explosion at the controller's centre, with block interaction, destroys that
        // tank.
        world.level.explode(null, controller.getX() + 0.5, controller.getY() + 0.5, controller.getZ() + 0.5, 0.5F, Level.ExplosionInteraction.BLOCK);
        assertTrue(world.state(controller).isAir());
        // The controller may be any of the three tanks; a is checked unless it was the controller,
        // in which case a.east is.
        BlockPos left = controller.equals(a) ? a.east() : a;
        assertEquals(2, tank(world, left).getNetworkTankCount());
        // The 45,000 mB is cut to 36,000, the capacity of the two tanks left.
        assertEquals(36_000, tank(world, left).getNetworkFluidAmountMb());
    }

    @Test
    void aTankShowsItsFluidAsSoonAsItIsFilledFromEmptyAndNoneOnceDrainedToZero() {
        TestWorld world = new TestWorld();
        BlockPos pos = new BlockPos(0, 70, 0);
        world.place(pos, ModItems.FLUID_TANK.get(), Direction.NORTH);
        // An empty tank accepts the whole 1000 mB and returns the amount filled, and its block
        // state shows lava at once.
        assertEquals(1000, tank(world, pos).fillNetwork(FluidTankBlockEntity.FLUID_LAVA, 1000));
        assertEquals(FluidTankBlockEntity.FLUID_LAVA, world.state(pos).getValue(FluidTankBlock.FLUID));
        // Draining the same 1000 returns that amount, and the state falls back to empty.
        assertEquals(1000, tank(world, pos).drainNetwork(1000));
        assertEquals(FluidTankBlockEntity.FLUID_EMPTY, world.state(pos).getValue(FluidTankBlock.FLUID));
    }
}
