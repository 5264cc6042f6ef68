// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * A menu: slots over containers, the stack on the cursor, synced int values, and the slot clicks
 * that move items between them.
 *
 * <p>Host wiring: the server sets a {@link ContainerSynchronizer} on each menu it opens (which sends
 * the full state at once) and calls {@link #broadcastChanges()} after clicks and each tick; the
 * client menu takes what arrives through {@link #initializeContents}, {@link #setItem(int, int, ItemStack)},
 * {@link #setCarried} and {@link #setData}.
 */
public abstract class AbstractContainerMenu {
    /** Slot id a click carries when it lands outside the menu's panel. */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<Integer> remoteDataSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private int stateId;
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** True when the block at the access position is still the given block and the player is near it. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D, true);
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected static void checkContainerSize(Container container, int minSize) {
        int size = container.getContainerSize();
        if (size < minSize) {
            throw new IllegalArgumentException("Container size " + size + " is smaller than expected " + minSize);
        }
    }

    protected static void checkContainerDataCount(ContainerData data, int minCount) {
        int count = data.getCount();
        if (count < minCount) {
            throw new IllegalArgumentException("Container data count " + count + " is smaller than expected " + minCount);
        }
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        remoteDataSlots.add(0);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            addDataSlot(DataSlot.forContainer(data, i));
        }
    }

    public Slot getSlot(int slotId) {
        return slots.get(slotId);
    }

    /** Copies of what every slot holds, in slot order. */
    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot slot : slots) {
            items.add(slot.getItem().copy());
        }
        return items;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public int getStateId() {
        return stateId;
    }

    // ---- server -> client sync ----

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    /** Sends every slot, the carried stack and every data value, and takes them as the client's state. */
    public void sendAllDataToRemote() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (int i = 0; i < slots.size(); i++) {
            ItemStack copy = slots.get(i).getItem().copy();
            remoteSlots.set(i, copy);
            items.add(copy.copy());
        }
        remoteCarried = carried.copy();
        int[] data = new int[dataSlots.size()];
        for (int i = 0; i < dataSlots.size(); i++) {
            data[i] = dataSlots.get(i).get();
            remoteDataSlots.set(i, data[i]);
        }
        if (synchronizer != null) {
            synchronizer.sendInitialData(this, items, carried.copy(), data);
        }
    }

    /** Sends each slot, the carried stack and each data value that changed since last sent. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!sameStack(remoteSlots.get(i), current)) {
                ItemStack copy = current.copy();
                remoteSlots.set(i, copy);
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, copy.copy());
                }
            }
        }
        if (!sameStack(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, remoteCarried.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (remoteDataSlots.get(i) != value) {
                remoteDataSlots.set(i, value);
                if (synchronizer != null) {
                    synchronizer.sendDataChange(this, i, value);
                }
            }
        }
    }

    private static boolean sameStack(ItemStack a, ItemStack b) {
        return a.isEmpty() ? b.isEmpty() : ItemStack.matches(a, b);
    }

    // ---- client side: what arrives from the server ----

    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < slots.size(); i++) {
            slots.get(i).set(items.get(i));
        }
        this.carried = carried;
        this.stateId = stateId;
    }

    public void setItem(int slotId, int stateId, ItemStack stack) {
        getSlot(slotId).set(stack);
        this.stateId = stateId;
    }

    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    // ---- menu behaviour ----

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    /** On closing, the stack on the cursor goes back into the player's inventory. */
    public void removed(Player player) {
        if (player instanceof ServerPlayer && !carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Empties a menu-owned container (a crafting grid) into the player's inventory. */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (player instanceof ServerPlayer) {
                player.getInventory().placeItemBackInInventory(stack);
            }
        }
    }

    /**
     * Moves the given stack into slots [start, end), reversed if asked: first onto matching stacks,
     * then into the first empty slot that takes it. Shrinks the stack by what moved; true if any did.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack target = slot.getItem();
                if (target.isEmpty() || !ItemStack.isSameItemSameComponents(stack, target)) {
                    continue;
                }
                int limit = slot.getMaxStackSize(target);
                int space = limit - target.getCount();
                if (space <= 0) {
                    continue;
                }
                int amount = Math.min(space, stack.getCount());
                stack.shrink(amount);
                target.grow(amount);
                slot.setChanged();
                moved = true;
            }
        }
        if (!stack.isEmpty()) {
            for (int n = 0; n < end - start; n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    /**
     * A click on slotId (or SLOT_CLICKED_OUTSIDE). PICKUP: button 0 takes or puts the whole stack,
     * button 1 half a stack or a single item. QUICK_MOVE: shift-click, repeated while the slot keeps
     * yielding the same item. SWAP: button is the hotbar slot (0-8) or 40 for the offhand. THROW:
     * drops one (button 0) or the whole stack. CLONE: a full stack on the cursor in creative.
     * PICKUP_ALL: a double click gathering matching stacks onto the cursor. QUICK_CRAFT (dragging
     * over slots) is not supported.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        switch (clickType) {
            case PICKUP, QUICK_MOVE -> {
                if (button != 0 && button != 1) {
                    return;
                }
                if (slotId == SLOT_CLICKED_OUTSIDE) {
                    dropCarried(player, button == 0);
                } else if (slotId >= 0 && clickType == ClickType.QUICK_MOVE) {
                    quickMove(slotId, player);
                } else if (slotId >= 0) {
                    pickup(slots.get(slotId), button == 0, player);
                }
            }
            case SWAP -> {
                if (slotId >= 0 && (button >= 0 && button < 9 || button == 40)) {
                    swap(slots.get(slotId), button, player);
                }
            }
            case CLONE -> {
                if (slotId >= 0 && player.isCreative() && carried.isEmpty() && slots.get(slotId).hasItem()) {
                    ItemStack stack = slots.get(slotId).getItem();
                    setCarried(stack.copyWithCount(stack.getMaxStackSize()));
                }
            }
            case THROW -> {
                if (slotId >= 0 && carried.isEmpty()) {
                    Slot slot = slots.get(slotId);
                    int count = button == 0 ? 1 : slot.getItem().getCount();
                    player.drop(slot.safeTake(count, Integer.MAX_VALUE, player), true);
                }
            }
            case PICKUP_ALL -> {
                if (slotId >= 0) {
                    gatherOntoCursor(slots.get(slotId), button == 0, player);
                }
            }
            case QUICK_CRAFT -> {
            }
        }
    }

    private void dropCarried(Player player, boolean whole) {
        if (carried.isEmpty()) {
            return;
        }
        if (whole) {
            player.drop(carried, true);
            setCarried(ItemStack.EMPTY);
        } else {
            player.drop(carried.split(1), true);
        }
    }

    private void quickMove(int slotId, Player player) {
        Slot slot = slots.get(slotId);
        if (!slot.mayPickup(player)) {
            return;
        }
        ItemStack moved = quickMoveStack(player, slotId);
        while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
            moved = quickMoveStack(player, slotId);
        }
    }

    private void pickup(Slot slot, boolean whole, Player player) {
        ItemStack inSlot = slot.getItem();
        ItemStack onCursor = carried;
        if (inSlot.isEmpty()) {
            if (!onCursor.isEmpty()) {
                setCarried(slot.safeInsert(onCursor, whole ? onCursor.getCount() : 1));
            }
        } else if (slot.mayPickup(player)) {
            if (onCursor.isEmpty()) {
                int count = whole ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                slot.tryRemove(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    setCarried(taken);
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(onCursor)) {
                if (ItemStack.isSameItemSameComponents(inSlot, onCursor)) {
                    setCarried(slot.safeInsert(onCursor, whole ? onCursor.getCount() : 1));
                } else if (onCursor.getCount() <= slot.getMaxStackSize(onCursor)) {
                    // Different items: the cursor and the slot trade stacks.
                    setCarried(inSlot);
                    slot.setByPlayer(onCursor);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, onCursor)) {
                // A slot that takes nothing (a result slot) adds its stack to the cursor if it fits.
                slot.tryRemove(inSlot.getCount(), onCursor.getMaxStackSize() - onCursor.getCount(), player)
                        .ifPresent(taken -> {
                            onCursor.grow(taken.getCount());
                            slot.onTake(player, taken);
                        });
            }
        }
        slot.setChanged();
    }

    private void swap(Slot slot, int inventorySlot, Player player) {
        Inventory inventory = player.getInventory();
        ItemStack inInventory = inventory.getItem(inventorySlot);
        ItemStack inSlot = slot.getItem();
        if (inInventory.isEmpty() && inSlot.isEmpty()) {
            return;
        }
        if (inInventory.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(inventorySlot, inSlot);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, inSlot);
            }
        } else if (inSlot.isEmpty()) {
            if (slot.mayPlace(inInventory)) {
                int limit = slot.getMaxStackSize(inInventory);
                if (inInventory.getCount() > limit) {
                    slot.setByPlayer(inInventory.split(limit));
                } else {
                    inventory.setItem(inventorySlot, ItemStack.EMPTY);
                    slot.setByPlayer(inInventory);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(inInventory)) {
            int limit = slot.getMaxStackSize(inInventory);
            if (inInventory.getCount() > limit) {
                // Only part of the inventory stack fits; the slot's old stack goes wherever it can.
                slot.setByPlayer(inInventory.split(limit));
                slot.onTake(player, inSlot);
                if (!inventory.add(inSlot)) {
                    player.drop(inSlot, true);
                }
            } else {
                inventory.setItem(inventorySlot, inSlot);
                slot.setByPlayer(inInventory);
                slot.onTake(player, inSlot);
            }
        }
    }

    /**
     * Fills the cursor from slots holding the same item, scanning forward (button 0) or backward.
     * Partial stacks are taken before full ones.
     */
    private void gatherOntoCursor(Slot clicked, boolean forward, Player player) {
        ItemStack onCursor = carried;
        if (onCursor.isEmpty() || clicked.hasItem() && clicked.mayPickup(player)) {
            return;
        }
        for (int pass = 0; pass < 2; pass++) {
            boolean takeFullStacks = pass == 1;
            for (int n = 0; n < slots.size() && onCursor.getCount() < onCursor.getMaxStackSize(); n++) {
                Slot slot = slots.get(forward ? n : slots.size() - 1 - n);
                ItemStack inSlot = slot.getItem();
                if (inSlot.isEmpty() || !ItemStack.isSameItemSameComponents(inSlot, onCursor)
                        || !slot.mayPickup(player) || !canTakeItemForPickAll(onCursor, slot)) {
                    continue;
                }
                if (takeFullStacks || inSlot.getCount() != inSlot.getMaxStackSize()) {
                    ItemStack taken = slot.safeTake(inSlot.getCount(), onCursor.getMaxStackSize() - onCursor.getCount(), player);
                    onCursor.grow(taken.getCount());
                }
            }
        }
    }
}
