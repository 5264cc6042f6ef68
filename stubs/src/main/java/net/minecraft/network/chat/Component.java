// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.network.chat;

/**
 * A piece of chat text: its own contents, a style, and components appended after it.
 *
 * The stand-in has no language files, so a translatable component's text is its key; with
 * arguments it is the key followed by the arguments' text in brackets, comma-separated, e.g.
 * translatable("chat.x", 3, literal("a")).getString() is "chat.x[3, a]".
 */
public interface Component extends FormattedText {
    Style getStyle();

    /** The plain text of this component and everything appended to it, without styles. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args.clone());
    }

    static MutableComponent empty() {
        return literal("");
    }
}
