/*
 * Drives a crafting station through its menu and its item handler as a player would. The shared
 * helper places a station, feeds three blank stencils in and lays two planks as a vertical column.
 * The first test takes the encoded stencil and checks its result, names and the blanks left. The
 * second pulls stencils from below until the blanks run out, then breaks a second station and
 * checks that only the blanks drop.
 */
package com.galnetec.enginarium.autocrafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class AutocraftingC5Test {
    /**
     * Menu indices of the player's inventory start after the station's 11 slots: 27 main slots
     * (11–37), then the hotbar from 38, so HOTBAR + n is hotbar slot n.
     */
    private static final int HOTBAR = 11 + 27;

    /** The player opens the station, shift-clicks three blanks in and lays planks in grid cells 1 and 4 (a column). */
    private static CraftingStationMenu encodeSticks(TestWorld world, BlockPos pos) {
        world.place(pos, CraftingStationContent.CRAFTING_STATION, Direction.NORTH);
        world.use(pos);
        CraftingStationMenu menu = assertInstanceOf(CraftingStationMenu.class, world.player.containerMenu);
        world.player.getInventory().setItem(0, new ItemStack(ModItems.CRAFTING_STENCIL_FRAME.get(), 3));
        world.player.getInventory().setItem(1, new ItemStack(Items.OAK_PLANKS, 10));
        // Shift-clicking hotbar slot 0 sends all three blanks into the station.
        menu.clicked(HOTBAR, 0, ClickType.QUICK_MOVE, world.player);
        // Left-click picks the whole stack of 10 planks onto the cursor.
        menu.clicked(HOTBAR + 1, 0, ClickType.PICKUP, world.player);
        // Cells 1 and 4 of the row-major 3×3 grid are top-middle and centre, one plank above
        // another.
        menu.clicked(1, 0, ClickType.PICKUP, world.player);
        menu.clicked(4, 0, ClickType.PICKUP, world.player);
        // Putting the carried planks back returns all 10, because the grid cells only copy the
        // item and take none of it, as the first test asserts.
        menu.clicked(HOTBAR + 1, 0, ClickType.PICKUP, world.player);
        return menu;
    }

    @Test
    void stationEncodesTheGridOntoABlankWhichTakingUses() {
        TestWorld world = new TestWorld();
        BlockPos pos = new BlockPos(0, 100, 2);
        CraftingStationMenu menu = encodeSticks(world, pos);
        assertTrue(ItemStack.matches(new ItemStack(Items.OAK_PLANKS, 10), world.player.getInventory().getItem(1)));
        ItemStack shown = menu.getSlot(CraftingStationBlockEntity.SLOT_RESULT).getItem();
        assertTrue(CraftingStencilData.hasRecipe(shown));

        // Taking the result puts the encoded stencil on the cursor and uses up one blank.
        menu.clicked(CraftingStationBlockEntity.SLOT_RESULT, 0, ClickType.PICKUP, world.player);
        ItemStack stencil = menu.getCarried();
        assertTrue(CraftingStencilData.hasRecipe(stencil));
        assertTrue(ItemStack.matches(new ItemStack(Items.STICK, 4), CraftingStencilData.getResult(stencil)));
        String stick = new ItemStack(Items.STICK).getHoverName().getString();
        assertEquals(stick, CraftingStencilData.getPatternName(stencil));
        assertEquals(stick + " Stencil", stencil.getHoverName().getString());
        // Three blanks went in and one stencil was taken, leaving 2.
        assertEquals(2, menu.getSlot(CraftingStationBlockEntity.SLOT_BLANK_STENCIL).getItem().getCount());
        // The next encoded stencil is shown at once for the remaining blanks.
        assertTrue(CraftingStencilData.hasRecipe(menu.getSlot(CraftingStationBlockEntity.SLOT_RESULT).getItem()));
    }

    @Test
    void takingFromBelowUsesABlankAndBreakingDropsOnlyTheBlanks() {
        TestWorld world = new TestWorld();
        BlockPos pos = new BlockPos(0, 100, 2);
        encodeSticks(world, pos);
        world.player.closeContainer();
        CraftingStationBlockEntity station = world.blockEntity(pos);

        // A pipe or hopper below pulls encoded stencils: one blank each, and no more than there were blanks.
        IItemHandler below = world.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.DOWN);
        int pulled = 0;
        for (int i = 0; i < 4; i++) {
            // Four pulls of one item each against three blanks: the fourth returns an empty stack
            // of count 0, which adds nothing.
            pulled += below.extractItem(0, 1, false).getCount();
            world.tick(1);
        }
        // Exactly one encoded stencil per blank, never more than the three blanks that went in.
        assertEquals(3, pulled);
        assertTrue(station.getItem(CraftingStationBlockEntity.SLOT_BLANK_STENCIL).isEmpty());

        // With blanks in again and a pattern laid, breaking drops the blanks and nothing else.
        BlockPos other = new BlockPos(3, 100, 2);
        encodeSticks(world, other);
        world.player.closeContainer();
        world.breakBlock(other, new ItemStack(Items.WOODEN_AXE));
        // Everything within two blocks of the broken station is collected, minus the station's own
        // item.
        var drops = world.level.getEntitiesOfClass(ItemEntity.class, new AABB(other).inflate(2)).stream()
                .map(ItemEntity::getItem).filter(stack -> !stack.is(CraftingStationContent.CRAFTING_STATION_ITEM)).toList();
        // A single drop shows that the laid planks and the shown result are not dropped; only the
        // three blanks come out.
        assertEquals(1, drops.size(), drops.toString());
        assertTrue(ItemStack.matches(new ItemStack(ModItems.CRAFTING_STENCIL_FRAME.get(), 3), drops.get(0)));
    }
}
