// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Hands out one vertex buffer per render type. The host's implementation is
 * {@link RecordingBufferSource}, which keeps every vertex.
 */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);
}
