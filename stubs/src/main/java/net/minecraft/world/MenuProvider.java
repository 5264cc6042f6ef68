// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** What ServerPlayer.openMenu takes: a title and a way to build the server-side menu. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
