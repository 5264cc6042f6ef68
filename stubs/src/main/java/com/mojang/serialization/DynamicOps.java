// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package com.mojang.serialization;

/** A data format that codecs encode into and decode from. */
public interface DynamicOps<T> {
    T empty();
}
