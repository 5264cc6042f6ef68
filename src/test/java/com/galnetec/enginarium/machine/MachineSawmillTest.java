/*
 * Builds a powered sawmill, checks that its top face refuses planks, then feeds one oak log in
 * through the menu and checks progress, energy and both outputs halfway through and at the end.
 * Energy runs from the god power block up through a wooden and then a cobblestone conductive pipe,
 * and the sawmill sits east of the top pipe.
 */
package com.galnetec.enginarium.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.conductivepipe.ConductivePipeContent;
import com.galnetec.enginarium.godpower.GodPowerContent;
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

class MachineSawmillTest {
    @Test
    void sawsAnOakLogIntoPlanksAndSawdustAndItsMenuReportsIt() {
        TestWorld world = new TestWorld();
        // The sawmill is two above and one east of the god power block, so (2, 98, 0) puts it at
        // (3, 100, 0), beside the cobblestone pipe at (2, 100, 0).
        BlockPos god = new BlockPos(2, 98, 0), sawmill = god.above(2).east();
        world.place(god, GodPowerContent.GOD_POWER_ITEM, Direction.NORTH);
        world.place(god.above(), ConductivePipeContent.WOODEN_ITEM, Direction.NORTH);
        world.place(god.above(2), ConductivePipeContent.COBBLESTONE_ITEM, Direction.NORTH);
        world.place(sawmill, SawmillContent.SAWMILL_ITEM, Direction.NORTH);
        IItemHandler top = world.level.getCapability(Capabilities.ItemHandler.BLOCK, sawmill, Direction.UP);
        // insertItem returns what it could not take, so a remainder of 1 means the one plank stack
        // was refused by slot 0.
        assertEquals(1, top.insertItem(0, new ItemStack(Items.OAK_PLANKS), false).getCount(), "planks are no log");

        Minecraft minecraft = world.client();
        world.use(sawmill);
        // The menu is read from the client player, so its getters report the values synced to the
        // client.
        SawmillMenu shown = (SawmillMenu) minecraft.player.containerMenu;
        world.player.getInventory().add(new ItemStack(Items.OAK_LOG));
        // Shift-clicking menu slot 30 is expected to move the log just added to the player
        // inventory into the sawmill.
        world.player.containerMenu.clicked(30, 0, ClickType.QUICK_MOVE, world.player);
        world.tick(100);
        // getProgressWidth(24) scales progress to 24 pixels, so 100 of 200 ticks gives 24 * 100 /
        // 200 = 12.
        assertEquals(12, shown.getProgressWidth(24), "half of the 200 ticks");
        // After 100 working ticks the stored energy is expected to be exactly 4 below capacity.
        assertEquals(shown.getEnergyCapacity(), shown.getEnergyStored() + 4);
        world.tick(100);
        // After the full 200 ticks, the one log has become 4 planks in slot 1 and 8 sawdust in
        // slot 2.
        assertEquals(4, shown.getSlot(1).getItem().getCount());
        assertEquals(Items.OAK_PLANKS, shown.getSlot(1).getItem().getItem());
        assertEquals(8, shown.getSlot(2).getItem().getCount());
        assertEquals(ModItems.SAWDUST.get(), shown.getSlot(2).getItem().getItem());
    }
}
