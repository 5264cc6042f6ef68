// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.network.protocol;

/** A packet handled by a listener of type T. The stand-in sends no packets; the host reads them directly. */
public interface Packet<T> {
}
