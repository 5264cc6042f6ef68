/*
 * Checks the macerator powered by a redstone engine beneath it. Stone is rejected from the top,
 * energy arrives at one EJ every four ticks, iron ore grinds to two iron dust, and an iron ingot
 * grinds to one more. Input goes in through the server-side menu. The client copy of the menu must
 * report the energy, progress and output it receives.
 */
package com.galnetec.enginarium.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class MachineMaceratorTest {
    @Test
    void grindsOreAndIngotWithEnergyPulledFromAPoweredEngineAndItsMenuReportsIt() {
        TestWorld world = new TestWorld();
        // The engine sits directly below the macerator, with a redstone block east of the engine
        // to power it.
        BlockPos engine = new BlockPos(2, 98, 0), macerator = engine.above();
        world.place(engine, ModItems.REDSTONE_ENGINE.get(), Direction.NORTH);
        world.place(engine.east(), Items.REDSTONE_BLOCK, Direction.NORTH);
        world.place(macerator, MaceratorContent.MACERATOR_ITEM, Direction.NORTH);
        IItemHandler top = world.level.getCapability(Capabilities.ItemHandler.BLOCK, macerator, Direction.UP);
        // An item the macerator has no recipe for is returned whole.
        assertEquals(1, top.insertItem(0, new ItemStack(Items.STONE), false).getCount(), "stone is not in its table");

        Minecraft minecraft = world.client();
        world.use(macerator);
        MaceratorMenu menu = (MaceratorMenu) world.player.containerMenu;
        // menu is the server's menu and shown is the client's copy, so assertions on shown also
        // test the sync.
        MaceratorMenu shown = (MaceratorMenu) minecraft.player.containerMenu;
        world.tick(200);
        // 200 ticks at one EJ every four ticks gives 50.
        assertEquals(50, shown.getEnergyStored(), "one EJ every four ticks from the engine");

        // Clicking slot 0 while carrying the ore drops the ore into the input slot.
        menu.setCarried(new ItemStack(Items.IRON_ORE));
        menu.clicked(0, 0, ClickType.PICKUP, world.player);
        world.tick(400);
        assertTrue(shown.getProgress() > 0 && shown.isActive());
        world.tick(3000);
        assertEquals(ModItems.DUST_IRON.get(), shown.getSlot(1).getItem().getItem());
        assertEquals(2, shown.getSlot(1).getItem().getCount(), "an ore gives 2");

        world.player.getInventory().add(new ItemStack(Items.IRON_INGOT));
        // Menu slot 30 is expected to hold the added ingot, and a quick move sends it to the
        // input.
        menu.clicked(30, 0, ClickType.QUICK_MOVE, world.player);
        world.tick(3300);
        // The 2 dust from the ore plus 1 from the ingot makes 3 in output slot 1.
        assertEquals(3, menu.getSlot(1).getItem().getCount(), "an ingot gives 1");
    }
}
