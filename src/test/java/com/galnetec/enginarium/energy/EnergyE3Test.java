/*
 * Checks the steam engine: it burns fuel only while powered, turns water into energy in 125 mB
 * packets, and makes nothing once dry. Powered with fuel but no water, it is destroyed by heat.
 * putFuel opens the engine menu and shift-clicks a stack in, leaving the menu open for the caller,
 * and lavaTankItem makes a fluid tank item holding lava to use as fuel. The second test compares
 * repeaters facing into and away from an engine.
 */
package com.galnetec.enginarium.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModItems;
import com.galnetec.enginarium.steamengine.SteamEngineBlockEntity;
import com.galnetec.enginarium.steamengine.SteamEngineContent;
import com.galnetec.enginarium.steamengine.SteamEngineMenu;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class EnergyE3Test {
    @Test
    void steamEngineBurnsFuelWithWaterAndExplodesDry() {
        TestWorld world = new TestWorld();
        BlockPos wet = new BlockPos(0, 64, 0);
        BlockPos dry = new BlockPos(20, 64, 0);
        world.place(wet, SteamEngineContent.STEAM_ENGINE_ITEM, Direction.NORTH);
        world.place(dry, SteamEngineContent.STEAM_ENGINE_ITEM, Direction.NORTH);
        SteamEngineBlockEntity engine = world.blockEntity(wet);
        SteamEngineBlockEntity dryEngine = world.blockEntity(dry);

        // Using a water bucket on the engine stores 1000 mB and leaves an empty bucket in hand.
        world.use(wet, Direction.UP, new ItemStack(Items.WATER_BUCKET));
        assertEquals(1000, engine.getWaterStoredMb());
        assertTrue(world.player.getItemInHand(InteractionHand.MAIN_HAND).is(Items.BUCKET));

        // The player is moved beside the wet engine so putFuel can open its menu.
        world.player.setPos(0.5, 65, 3.5);
        SteamEngineMenu menu = putFuel(world, wet, new ItemStack(Items.COAL));
        assertTrue(engine.getItem(SteamEngineBlockEntity.SLOT_FUEL).is(Items.COAL));
        // Coal in the fuel slot makes no energy until the lever west of the engine is switched on.
        world.tick(20);
        assertEquals(0, engine.getEnergyStored());
        world.set(wet.west(), Blocks.LEVER);
        world.use(wet.west());
        world.tick(100);
        assertTrue(engine.getItem(SteamEngineBlockEntity.SLOT_FUEL).isEmpty());
        assertEquals(100, engine.getEnergyStored());
        // 100 EJ took two 125 mB packets of 64 EJ each.
        assertEquals(1000 - 2 * 125, engine.getWaterStoredMb());
        assertEquals(engine.getEnergyStored(), menu.getEnergyStored());
        assertEquals(engine.getWaterStoredMb(), menu.getWaterStoredMb());
        assertEquals(engine.getHeat(), menu.getHeat());
        assertTrue(menu.isBurning());
        assertSame(menu, world.player.containerMenu, "still open");
        // A further 1000 ticks use up the remaining 750 mB of water, after which 20 more ticks add
        // no energy.
        world.tick(1000);
        assertEquals(0, engine.getWaterStoredMb());
        int energy = engine.getEnergyStored();
        world.tick(20);
        assertEquals(energy, engine.getEnergyStored(), "no EJ without water");

        ItemStack lavaTank = lavaTankItem(world, 3000);
        world.player.setPos(20.5, 65, 3.5);
        putFuel(world, dry, lavaTank);
        world.set(dry.west(), Blocks.LEVER);
        world.use(dry.west());
        world.tick(1);
        // One powered tick drew 1000 mB from the 3000 mB lava tank item, which stays in the fuel
        // slot holding 2000 mB.
        assertEquals(2000, FluidTankBlockEntity.getStoredAmountMbFromItem(dryEngine.getItem(SteamEngineBlockEntity.SLOT_FUEL)));
        world.use(dry);
        SteamEngineMenu dryMenu = assertInstanceOf(SteamEngineMenu.class, world.player.containerMenu);
        // The dry engine's menu is checked two ticks before MAX_HEAT while the engine still
        // exists; two more ticks and the block is gone.
        world.tick(SteamEngineBlockEntity.MAX_HEAT - 2);
        assertEquals(dryEngine.getHeat(), dryMenu.getHeat());
        world.tick(2);
        assertTrue(world.state(dry).isAir());
    }

    @Test
    void aPoweredRepeaterBurnsFuelOnlyWhenItPointsIntoTheEngine() {
        TestWorld world = new TestWorld();
        BlockPos into = new BlockPos(0, 64, 0);
        BlockPos away = new BlockPos(10, 64, 0);
        BlockState repeater = Blocks.REPEATER.defaultBlockState().setValue(RepeaterBlock.POWERED, true);
        // Each engine gets coal through its own menu, with the player moved beside it first, and
        // that menu is closed before the next.
        for (BlockPos pos : new BlockPos[] {into, away}) {
            world.place(pos, SteamEngineContent.STEAM_ENGINE_ITEM, Direction.NORTH);
            world.player.setPos(pos.getX() + 0.5, 65, 3.5);
            putFuel(world, pos, new ItemStack(Items.COAL));
            world.player.closeContainer();
        }
        world.level.setBlockAndUpdate(into.west(), repeater.setValue(RepeaterBlock.FACING, Direction.WEST));
        world.level.setBlockAndUpdate(away.west(), repeater.setValue(RepeaterBlock.FACING, Direction.EAST));
        // Five ticks are enough for the engine fed by the inward repeater to take its coal from
        // the slot, while the other keeps it.
        world.tick(5);
        assertTrue(world.<SteamEngineBlockEntity>blockEntity(into).getItem(SteamEngineBlockEntity.SLOT_FUEL).isEmpty(), "burning");
        assertTrue(world.<SteamEngineBlockEntity>blockEntity(away).getItem(SteamEngineBlockEntity.SLOT_FUEL).is(Items.COAL));
    }

    /**
     * Puts the fuel in hotbar slot 0 and shift-clicks menu slot 28, which the assertions show
     * lands it in the fuel slot. The menu stays open and is returned so callers can compare its
     * values with the engine.
     */
    private static SteamEngineMenu putFuel(TestWorld world, BlockPos pos, ItemStack fuel) {
        world.use(pos);
        SteamEngineMenu menu = assertInstanceOf(SteamEngineMenu.class, world.player.containerMenu);
        world.player.getInventory().setItem(0, fuel);
        menu.clicked(28, 0, ClickType.QUICK_MOVE, world.player);
        return menu;
    }

    /**
     * Places a tank at x -20, fills its network with amountMb of lava, breaks it with an iron
     * pickaxe and returns the dropped stack, which keeps the amount. It takes the first item
     * entity in the level, so no other dropped item may be present, and it discards that entity.
     */
    private static ItemStack lavaTankItem(TestWorld world, int amountMb) {
        BlockPos tankPos = new BlockPos(-20, 64, 0);
        world.place(tankPos, ModItems.FLUID_TANK.get(), Direction.NORTH);
        FluidTankBlockEntity tank = world.blockEntity(tankPos);
        tank.fillNetwork(FluidTankBlockEntity.FLUID_LAVA, amountMb);
        world.breakBlock(tankPos, new ItemStack(Items.IRON_PICKAXE));
        ItemEntity drop = (ItemEntity) world.level.getAllEntities().stream().filter(ItemEntity.class::isInstance).findFirst().orElseThrow();
        drop.discard();
        return drop.getItem();
    }
}
