// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * How a batch of vertices is drawn. The host keeps only the name and the texture: the factories
 * return one instance per name and texture, so a buffer source groups vertices by it.
 */
public abstract class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    protected final String name;
    @Nullable
    private final ResourceLocation texture;

    protected RenderType(String name, @Nullable ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return textured("entity_translucent", texture);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return textured("entity_cutout", texture);
    }

    /**
     * The type the host's ItemRenderer draws items with.
     */
    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) {
        return textured("item_entity_translucent_cull", texture);
    }

    private static RenderType textured(String name, ResourceLocation texture) {
        Objects.requireNonNull(texture, "texture");
        return TYPES.computeIfAbsent(name + "[" + texture + "]", key -> new Textured(name, texture));
    }

    /**
     * Host accessor: the texture this type binds, or null for an untextured type.
     */
    @Nullable
    public ResourceLocation texture() {
        return texture;
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }

    private static final class Textured extends RenderType {
        private Textured(String name, ResourceLocation texture) {
            super(name, texture);
        }
    }
}
