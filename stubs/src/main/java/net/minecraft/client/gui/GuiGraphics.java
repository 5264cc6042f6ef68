// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.ItemDecoratorHandler;

import org.joml.Vector3f;

/**
 * Draws the GUI into an ARGB {@link BufferedImage} of the GUI size, which starts opaque black (the
 * world behind the screen). Positions go through the pose's translation and scale. Textures are
 * read from the classpath at assets/&lt;namespace&gt;/&lt;path&gt;; a missing texture draws a
 * magenta box, a missing GUI sprite a grey one. An item is drawn as a box coloured from its id
 * with its initials on it.
 */
public class GuiGraphics {
    private static final int MISSING_TEXTURE = 0xFFFF00FF;
    private static final int MISSING_SPRITE = 0xFF8B8B8B;
    private static final Map<String, Optional<BufferedImage>> IMAGES = new ConcurrentHashMap<>();
    private static final Font LABEL_FONT = new Font();

    private final int guiWidth;
    private final int guiHeight;
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();

    /**
     * Host constructor: a canvas of the GUI-scaled screen size.
     */
    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.image = new BufferedImage(guiWidth, guiHeight, BufferedImage.TYPE_INT_ARGB);
        this.graphics = image.createGraphics();
        graphics.setColor(Color.BLACK);
        graphics.fillRect(0, 0, guiWidth, guiHeight);
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    /**
     * Host accessor: the drawn image.
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * Host accessor: saves the drawn image as a PNG file, creating its folder.
     */
    public void writePng(Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        ImageIO.write(image, "png", file.toFile());
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        int[] box = box(minX, minY, maxX, maxY);
        graphics.setColor(new Color(color, true));
        graphics.fillRect(box[0], box[1], box[2] - box[0], box[3] - box[1]);
    }

    /**
     * Draws the width x height part of the texture starting at (u, v), for a texture taken to be
     * textureWidth x textureHeight; an image file of another size is scaled to that.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        Optional<BufferedImage> loaded = load("assets/" + texture.getNamespace() + "/" + texture.getPath());
        if (loaded.isEmpty()) {
            fill(x, y, x + width, y + height, MISSING_TEXTURE);
            return;
        }
        drawRegion(loaded.get(), x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    /**
     * Draws a whole GUI sprite (assets/&lt;ns&gt;/textures/gui/sprites/&lt;path&gt;.png) stretched
     * over the box.
     */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        Optional<BufferedImage> loaded = loadSprite(sprite);
        if (loaded.isEmpty()) {
            fill(x, y, x + width, y + height, MISSING_SPRITE);
            return;
        }
        BufferedImage source = loaded.get();
        drawRegion(source, x, y, width, height, 0, 0, source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight());
    }

    /**
     * Draws the width x height part of a sprite starting at (u, v), for a sprite taken to be
     * textureWidth x textureHeight.
     */
    public void blitSprite(ResourceLocation sprite, int textureWidth, int textureHeight, int u, int v, int x, int y, int width, int height) {
        Optional<BufferedImage> loaded = loadSprite(sprite);
        if (loaded.isEmpty()) {
            fill(x, y, x + width, y + height, MISSING_SPRITE);
            return;
        }
        drawRegion(loaded.get(), x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        Vector3f at = pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
        int left = Math.round(at.x());
        int end = font.drawInto(graphics, text, left, Math.round(at.y()), color, dropShadow);
        return x + (end - left);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        String string = text.getString();
        drawString(font, string, centerX - font.width(string) / 2, y, color);
    }

    /**
     * Draws the stack as a 16 x 16 box in a colour taken from its item id, with a dark frame and
     * the initials of the id's path (e.g. "WB" for water_bucket).
     */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String key = id == null ? "?" : id.toString();
        float hue = (key.hashCode() & 0xFFFF) / 65536.0F;
        int body = Color.HSBtoRGB(hue, 0.45F, 0.75F) | 0xFF000000;
        fill(x, y, x + 16, y + 16, 0xFF202020);
        fill(x + 1, y + 1, x + 15, y + 15, body);
        String label = initials(id == null ? "?" : id.getPath());
        int[] box = box(x, y, x + 16, y + 16);
        Graphics2D clipped = (Graphics2D) graphics.create(box[0], box[1], box[2] - box[0], box[3] - box[1]);
        try {
            LABEL_FONT.drawInto(clipped, label, (box[2] - box[0] - LABEL_FONT.width(label)) / 2, 4, 0xFFFFFFFF, true);
        } finally {
            clipped.dispose();
        }
    }

    /**
     * Draws the stack count (when it is not 1) and then the item decorators registered for the
     * item.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
        }
        ItemDecoratorHandler.of(stack).render(this, font, stack, x, y);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        drawTooltip(font, List.of(text.getString()), mouseX, mouseY);
    }

    /**
     * An item's tooltip: its hover name.
     */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        drawTooltip(font, List.of(stack.getHoverName().getString()), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        List<String> strings = new ArrayList<>();
        for (Component line : lines) {
            strings.add(line.getString());
        }
        drawTooltip(font, strings, mouseX, mouseY);
    }

    /**
     * A dark box with a purple frame 12 px right of and above the mouse, moved inside the screen,
     * holding the lines in white.
     */
    private void drawTooltip(Font font, List<String> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, font.width(line));
        }
        int height = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int left = mouseX + 12;
        int top = mouseY - 12;
        if (left + width + 4 > guiWidth) {
            left = Math.max(4, mouseX - 16 - width);
        }
        if (top + height + 4 > guiHeight) {
            top = guiHeight - height - 4;
        }
        top = Math.max(4, top);
        fill(left - 4, top - 4, left + width + 4, top + height + 4, 0xF0100010);
        fill(left - 3, top - 3, left + width + 3, top + height + 3, 0x505000FF);
        fill(left - 2, top - 2, left + width + 2, top + height + 2, 0xF0100010);
        int lineY = top;
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), left, lineY, 0xFFFFFFFF, true);
            lineY += i == 0 ? 12 : 10;
        }
    }

    private void drawRegion(BufferedImage source, int x, int y, int width, int height,
                            float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        double scaleX = (double) source.getWidth() / textureWidth;
        double scaleY = (double) source.getHeight() / textureHeight;
        int sx1 = (int) Math.round(u * scaleX);
        int sy1 = (int) Math.round(v * scaleY);
        int sx2 = (int) Math.round((u + regionWidth) * scaleX);
        int sy2 = (int) Math.round((v + regionHeight) * scaleY);
        int[] box = box(x, y, x + width, y + height);
        graphics.drawImage(source, box[0], box[1], box[2], box[3], sx1, sy1, sx2, sy2, null);
    }

    /**
     * The screen rectangle of a GUI rectangle after the pose, corners ordered.
     */
    private int[] box(int x1, int y1, int x2, int y2) {
        Vector3f a = pose.last().pose().transformPosition(x1, y1, 0.0F, new Vector3f());
        Vector3f b = pose.last().pose().transformPosition(x2, y2, 0.0F, new Vector3f());
        return new int[] {
                Math.round(Math.min(a.x(), b.x())), Math.round(Math.min(a.y(), b.y())),
                Math.round(Math.max(a.x(), b.x())), Math.round(Math.max(a.y(), b.y()))
        };
    }

    private static String initials(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder initials = new StringBuilder();
        for (String part : name.split("_")) {
            if (!part.isEmpty() && initials.length() < 2) {
                initials.append(Character.toUpperCase(part.charAt(0)));
            }
        }
        if (initials.length() == 1 && name.length() > 1) {
            initials.append(name.charAt(1));
        }
        return initials.toString();
    }

    private static Optional<BufferedImage> loadSprite(ResourceLocation sprite) {
        return load("assets/" + sprite.getNamespace() + "/textures/gui/sprites/" + sprite.getPath() + ".png");
    }

    private static Optional<BufferedImage> load(String resource) {
        return IMAGES.computeIfAbsent(resource, path -> {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = GuiGraphics.class.getClassLoader();
            }
            try (InputStream in = loader.getResourceAsStream(path)) {
                return in == null ? Optional.empty() : Optional.ofNullable(ImageIO.read(in));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read texture " + path, e);
            }
        });
    }
}
