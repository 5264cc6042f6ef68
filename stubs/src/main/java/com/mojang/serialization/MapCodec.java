// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package com.mojang.serialization;

/** A codec for a value kept as fields of a map; the stand-in only builds constant ones. */
public abstract class MapCodec<A> {
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public A decode() {
                return value;
            }
        };
    }

    public abstract A decode();
}
