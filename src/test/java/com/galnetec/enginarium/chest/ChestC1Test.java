/*
 * Checks every chest tier end to end: each one opens a menu sized to its storage, takes a stack
 * moved in by mouse clicks and keeps it when its block entity is saved and rebuilt from the tag. A
 * trapped iron chest is then checked: it sends a redstone signal and shows its OPEN state only
 * while a player is viewing it. A single TestWorld is shared by all tiers, so each chest gets its
 * own position.
 */
package com.galnetec.enginarium.chest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

class ChestC1Test {
    @Test
    void tiersHoldTheirSlotsKeepMenuItemsOverSaveAndTrappedChestSignalsWhileOpen() {
        TestWorld world = new TestWorld();
        int x = 0;
        for (ChestTier tier : ChestTier.values()) {
            // The x coordinate steps by two for each tier, starting at 2, so no two chests share a
            // spot.
            BlockPos pos = new BlockPos(x += 2, 100, 2);
            world.place(pos, ChestContent.getChestBlock(tier, false), Direction.NORTH);
            world.use(pos);
            EnginariumChestMenu menu = assertInstanceOf(EnginariumChestMenu.class, world.player.containerMenu);
            // The menu holds the tier's storage slots, then five more chest slots, then the
            // player's 36 (27 main inventory plus 9 hotbar).
            assertEquals(tier.storageSlots() + 5 + 36, menu.slots.size());
            // The player carries ten diamonds from the first hotbar slot to the chest's last storage slot.
            world.player.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 10));
            // Player slots start after the chest's storage + 5 slots, and the hotbar comes after
            // the 27 main-inventory slots, so this index is hotbar slot 0. For iron's 54 storage
            // slots that is 54 + 5 + 27 = 86. A left PICKUP lifts the whole stack onto the cursor.
            menu.clicked(tier.storageSlots() + 5 + 27, 0, ClickType.PICKUP, world.player);
            // A second PICKUP on the last storage slot sets the carried stack down there.
            menu.clicked(tier.storageSlots() - 1, 0, ClickType.PICKUP, world.player);
            world.player.closeContainer();

            EnginariumChestBlockEntity chest = world.blockEntity(pos);
            // A fresh block entity is loaded from the saved tag, so the checks below test the save
            // round trip rather than the live chest.
            EnginariumChestBlockEntity loaded = (EnginariumChestBlockEntity) BlockEntity.loadStatic(pos, world.state(pos),
                    chest.saveWithFullMetadata(world.level.registryAccess()), world.level.registryAccess());
            // The container size counts the five extra slots as well, not only storage.
            assertEquals(tier.storageSlots() + 5, loaded.getContainerSize(), tier.id());
            assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 10), loaded.getItem(tier.storageSlots() - 1)), tier.id());
            // The hotbar slot is empty, which shows the diamonds were moved and not copied.
            assertTrue(world.player.getInventory().getItem(0).isEmpty());
        }

        // The trapped chest sits at z = 4, clear of the row of tier chests at z = 2.
        BlockPos trapped = new BlockPos(0, 100, 4);
        world.place(trapped, ChestContent.getChestBlock(ChestTier.IRON, true), Direction.NORTH);
        assertFalse(world.level.hasNeighborSignal(trapped.east()));
        world.use(trapped);
        // Two ticks pass between opening the chest and the first signal check.
        world.tick(2);
        assertTrue(world.level.hasNeighborSignal(trapped.east()));
        // The east neighbour reads the chest from the WEST direction, so this is exactly the
        // strength it sees: 1 with one player viewing.
        assertEquals(1, world.level.getSignal(trapped, Direction.WEST));
        assertTrue(world.state(trapped).getValue(EnginariumChestBlock.OPEN));
        // Closing turns off the signal and the OPEN state right away, with no ticks in between.
        world.player.closeContainer();
        assertFalse(world.level.hasNeighborSignal(trapped.east()));
        assertFalse(world.state(trapped).getValue(EnginariumChestBlock.OPEN));
    }
}
