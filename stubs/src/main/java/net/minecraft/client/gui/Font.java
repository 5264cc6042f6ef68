// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.FormattedText;

/**
 * The GUI font. The host measures and draws text with a 9-point java.awt sans-serif font, which is
 * close to the game font's size: lines are 9 pixels apart and capitals about 7 pixels tall.
 */
public class Font {
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    /**
     * Baseline offset from the top of a line.
     */
    private static final int BASELINE = 7;

    public final int lineHeight = 9;

    private final FontMetrics metrics;

    /**
     * Host constructor: the game builds its font from font resources.
     */
    public Font() {
        Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        this.metrics = graphics.getFontMetrics(AWT_FONT);
        graphics.dispose();
    }

    public int width(String text) {
        return text == null ? 0 : metrics.stringWidth(text);
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /**
     * Draws one line with its top-left corner at (x, y) and returns the x after it. A colour with
     * no alpha bits is drawn opaque, as the game does.
     */
    int drawInto(Graphics2D graphics, String text, int x, int y, int color, boolean dropShadow) {
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        graphics.setFont(AWT_FONT);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        if (dropShadow) {
            int shadow = (color & 0xFCFCFC) >> 2 | color & 0xFF000000;
            graphics.setColor(new Color(shadow, true));
            graphics.drawString(text, x + 1, y + 1 + BASELINE);
        }
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, y + BASELINE);
        return x + width(text) + (dropShadow ? 1 : 0);
    }
}
