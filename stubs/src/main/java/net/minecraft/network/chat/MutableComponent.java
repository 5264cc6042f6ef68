// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

/** A component that can be styled and appended to in place; made by Component's factories. */
public class MutableComponent implements Component {
    @Nullable
    private final String text;
    @Nullable
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    /**
     * A literal has text and a null key, a translatable the reverse, so ownText tests text first;
     * the game keeps these contents in a separate ComponentContents object instead.
     */
    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Sets what the given style sets, keeping the rest of this component's style. */
    public MutableComponent withStyle(Style style) {
        return setStyle(style.applyTo(this.style));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return setStyle(style.applyFormats(formats));
    }

    public MutableComponent withColor(int rgb) {
        return setStyle(style.withColor(rgb));
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(ownText());
        for (Component sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    private String ownText() {
        if (text != null) {
            return text;
        }
        if (args.length == 0) {
            return key;
        }
        StringJoiner joined = new StringJoiner(", ", key + "[", "]");
        for (Object arg : args) {
            joined.add(arg instanceof Component component ? component.getString() : String.valueOf(arg));
        }
        return joined.toString();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof MutableComponent component
                && Objects.equals(component.text, text)
                && Objects.equals(component.key, key)
                && Arrays.equals(component.args, args)
                && component.siblings.equals(siblings)
                && component.style.equals(style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), siblings, style);
    }

    @Override
    public String toString() {
        String contents = text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        return contents + "[style=" + style + ", siblings=" + siblings + "]";
    }
}
