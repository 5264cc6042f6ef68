// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * A widget's hover text.
 */
public class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    /**
     * Host accessor: the text shown.
     */
    public Component message() {
        return message;
    }
}
