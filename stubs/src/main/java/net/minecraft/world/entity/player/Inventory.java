// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

/**
 * The player's items as one container: slots 0-35 the main inventory (0-8 the hotbar), 36-39 the
 * armour (feet to head), 40 the offhand.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final int HOTBAR_SIZE = 9;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    /** The selected hotbar slot, 0-8. */
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    /** The title the inventory screen shows. */
    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < HOTBAR_SIZE;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    /** The first empty main-inventory slot, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** The first main-inventory slot holding the same item and components, or -1. */
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** A slot whose stack the given one can top up: the selected slot, the offhand, then the rest. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack target, ItemStack stack) {
        return !target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack) && target.isStackable()
                && target.getCount() < getMaxStackSize(target);
    }

    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    /**
     * Puts the stack into the given slot, or for -1 onto matching stacks first and then into empty
     * slots. The given stack shrinks by what went in; true when all of it did.
     */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before;
        do {
            before = stack.getCount();
            int target = slot >= 0 ? slot : slotFor(stack);
            if (target < 0) {
                break;
            }
            addInto(target, stack);
        } while (!stack.isEmpty() && stack.getCount() < before);
        return stack.isEmpty();
    }

    private int slotFor(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        return slot >= 0 ? slot : getFreeSlot();
    }

    private void addInto(int slot, ItemStack stack) {
        ItemStack existing = getItem(slot);
        if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack)) {
            return;
        }
        int room = getMaxStackSize(existing.isEmpty() ? stack : existing) - existing.getCount();
        int moved = Math.min(room, stack.getCount());
        if (moved <= 0) {
            return;
        }
        if (existing.isEmpty()) {
            setItem(slot, stack.split(moved));
        } else {
            stack.shrink(moved);
            existing.grow(moved);
        }
    }

    /** Adds the stack wherever it fits and drops what does not. */
    public void placeItemBackInInventory(ItemStack stack) {
        while (!stack.isEmpty()) {
            int slot = slotFor(stack);
            if (slot < 0) {
                player.drop(stack, false);
                return;
            }
            addInto(slot, stack);
        }
    }

    public boolean contains(ItemStack stack) {
        for (List<ItemStack> list : compartments) {
            for (ItemStack held : list) {
                if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list holding the slot, or null; listIndex gives the slot's index within that list. */
    private NonNullList<ItemStack> listOf(int slot) {
        int start = 0;
        for (NonNullList<ItemStack> list : compartments) {
            if (slot >= start && slot < start + list.size()) {
                return list;
            }
            start += list.size();
        }
        return null;
    }

    private int listIndex(int slot) {
        int index = slot;
        for (NonNullList<ItemStack> list : compartments) {
            if (index < list.size()) {
                return index;
            }
            index -= list.size();
        }
        return index;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        return compartments.stream().allMatch(list -> list.stream().allMatch(ItemStack::isEmpty));
    }

    @Override
    public ItemStack getItem(int slot) {
        NonNullList<ItemStack> list = listOf(slot);
        return list == null ? ItemStack.EMPTY : list.get(listIndex(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        NonNullList<ItemStack> list = listOf(slot);
        return list == null ? ItemStack.EMPTY : ContainerHelper.removeItem(list, listIndex(slot), amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        NonNullList<ItemStack> list = listOf(slot);
        return list == null ? ItemStack.EMPTY : ContainerHelper.takeItem(list, listIndex(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        NonNullList<ItemStack> list = listOf(slot);
        if (list != null) {
            list.set(listIndex(slot), stack);
        }
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return player == this.player || player.distanceToSqr(this.player) <= 64.0D;
    }

    @Override
    public void clearContent() {
        compartments.forEach(List::clear);
    }
}
