// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    /**
     * The ARGB tint for one tint layer of the stack's model.
     */
    int getColor(ItemStack stack, int tintIndex);
}
