/*
 * Key for an item and its components, held as a prototype stack of count 1, used to compare stacks
 * and to build new stacks of a chosen size.
 */
package com.galnetec.enginarium.compat;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemResource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);

    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) {
        this.prototype = prototype;
    }

    public static ItemResource of(ItemStack stack) {
        // Empty stacks collapse to the shared EMPTY; others are copied with count 1, so later
        // changes to the caller's stack don't affect this resource.
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    public boolean isEmpty() {
        return this.prototype.isEmpty();
    }

    public Item getItem() {
        return this.prototype.getItem();
    }

    public int getMaxStackSize() {
        return this.prototype.getMaxStackSize();
    }

    public boolean matches(ItemStack stack) {
        return ItemStack.isSameItemSameComponents(this.prototype, stack);
    }

    /**
     * Returns EMPTY for an empty resource or a count of zero or less; toStack(16), for example,
     * gives a new copy holding 16.
     */
    public ItemStack toStack(int count) {
        if (this.isEmpty() || count <= 0) {
            return ItemStack.EMPTY;
        }

        return this.prototype.copyWithCount(count);
    }
}
