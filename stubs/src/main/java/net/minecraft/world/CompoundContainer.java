// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Two containers seen as one, the first's slots before the second's. */
public class CompoundContainer implements Container {
    /**
     * Neither canPlaceItem nor getMaxStackSize is overridden here, so every slot takes any stack
     * up to 99, unlike Minecraft, where canPlaceItem asks the half that holds the slot and the
     * size comes from the first container.
     */
    private final Container first;
    private final Container second;

    public CompoundContainer(Container first, Container second) {
        this.first = first;
        this.second = second;
    }

    private Container of(int slot) {
        return slot < first.getContainerSize() ? first : second;
    }

    private int index(int slot) {
        return slot < first.getContainerSize() ? slot : slot - first.getContainerSize();
    }

    @Override
    public int getContainerSize() {
        return first.getContainerSize() + second.getContainerSize();
    }

    @Override
    public boolean isEmpty() {
        return first.isEmpty() && second.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return of(slot).getItem(index(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return of(slot).removeItem(index(slot), amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return of(slot).removeItemNoUpdate(index(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        of(slot).setItem(index(slot), stack);
    }

    @Override
    public void setChanged() {
        first.setChanged();
        second.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return first.stillValid(player) && second.stillValid(player);
    }

    @Override
    public void startOpen(Player player) {
        first.startOpen(player);
        second.startOpen(player);
    }

    @Override
    public void stopOpen(Player player) {
        first.stopOpen(player);
        second.stopOpen(player);
    }

    @Override
    public void clearContent() {
        first.clearContent();
        second.clearContent();
    }
}
