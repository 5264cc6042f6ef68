// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * A texture atlas. The host loads no images into it: each sprite name asked for gets the next free
 * cell of a 64 x 64 grid, so every sprite has its own UV rectangle and the same name always gets
 * the same sprite.
 */
public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    private static final int GRID = 64;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    public synchronized TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, key -> {
            int cell = sprites.size() % (GRID * GRID);
            float u0 = (float) (cell % GRID) / GRID;
            float v0 = (float) (cell / GRID) / GRID;
            return new TextureAtlasSprite(location, key, u0, u0 + 1.0F / GRID, v0, v0 + 1.0F / GRID);
        });
    }
}
