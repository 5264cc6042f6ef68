// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Key identities, and the keys held down. The host has no window: its input calls
 * {@link #setKeyDown} where the game would ask GLFW.
 */
public class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private static final Set<Integer> KEYS_DOWN = new HashSet<>();

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    /**
     * The window handle is ignored: the host has one virtual keyboard.
     */
    public static boolean isKeyDown(long window, int keyCode) {
        synchronized (KEYS_DOWN) {
            return KEYS_DOWN.contains(keyCode);
        }
    }

    /**
     * Host input: marks a key (GLFW key code) as held or released.
     */
    public static void setKeyDown(int keyCode, boolean down) {
        synchronized (KEYS_DOWN) {
            if (down) {
                KEYS_DOWN.add(keyCode);
            } else {
                KEYS_DOWN.remove(keyCode);
            }
        }
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public synchronized Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    /**
     * One instance per type and value, so keys compare by identity as well as by equals.
     */
    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return 31 * type.hashCode() + value;
        }

        @Override
        public String toString() {
            return type.name().toLowerCase() + "." + value;
        }
    }
}
