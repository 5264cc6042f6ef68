// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.item.component;

import net.minecraft.core.component.DataComponentType;

/** The attack damage and speed a tool adds, as its createAttributes gives them. */
public record ItemAttributeModifiers(double attackDamage, double attackSpeed) {
    public static final DataComponentType<ItemAttributeModifiers> TYPE = new DataComponentType<>("attribute_modifiers");
}
