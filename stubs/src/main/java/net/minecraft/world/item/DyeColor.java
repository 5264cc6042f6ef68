// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.world.level.material.MapColor;

public enum DyeColor {
    /**
     * Several colours have MapColor.NONE here, where the game gives every dye its own map colour.
     */
    WHITE(16383998, MapColor.NONE),
    ORANGE(16351261, MapColor.COLOR_ORANGE),
    MAGENTA(13061821, MapColor.NONE),
    LIGHT_BLUE(3847130, MapColor.COLOR_LIGHT_BLUE),
    YELLOW(16701501, MapColor.COLOR_YELLOW),
    LIME(8439583, MapColor.NONE),
    PINK(15961002, MapColor.NONE),
    GRAY(4673362, MapColor.COLOR_GRAY),
    LIGHT_GRAY(10329495, MapColor.NONE),
    CYAN(1481884, MapColor.COLOR_CYAN),
    PURPLE(8991416, MapColor.NONE),
    BLUE(3949738, MapColor.COLOR_BLUE),
    BROWN(8606770, MapColor.NONE),
    GREEN(6192150, MapColor.NONE),
    RED(11546150, MapColor.COLOR_RED),
    BLACK(1908001, MapColor.COLOR_BLACK);

    private final int textureDiffuseColor;
    private final MapColor mapColor;

    DyeColor(int textureDiffuseColor, MapColor mapColor) {
        this.textureDiffuseColor = textureDiffuseColor;
        this.mapColor = mapColor;
    }

    public int getId() {
        return ordinal();
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int getTextureDiffuseColor() {
        return textureDiffuseColor;
    }

    public MapColor getMapColor() {
        return mapColor;
    }

    public static DyeColor byId(int id) {
        DyeColor[] values = values();
        return id >= 0 && id < values.length ? values[id] : WHITE;
    }
}
