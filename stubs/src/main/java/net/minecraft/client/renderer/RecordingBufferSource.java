// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Host buffer source (not part of the game): keeps every vertex it is given, per render type and
 * in order, so a caller can count and read what a renderer drew. Positions and normals are stored
 * as they arrive, i.e. already transformed by the pose the renderer passed to addVertex.
 */
public final class RecordingBufferSource implements MultiBufferSource {
    private final Map<RenderType, Buffer> buffers = new LinkedHashMap<>();

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        return buffers.computeIfAbsent(renderType, type -> new Buffer());
    }

    /**
     * The render types drawn into, in first-use order.
     */
    public Set<RenderType> renderTypes() {
        return Collections.unmodifiableSet(buffers.keySet());
    }

    /**
     * The vertices drawn with one render type; empty when none were.
     */
    public List<Vertex> vertices(RenderType renderType) {
        Buffer buffer = buffers.get(renderType);
        return buffer == null ? List.of() : Collections.unmodifiableList(buffer.vertices);
    }

    public int vertexCount(RenderType renderType) {
        return vertices(renderType).size();
    }

    public int vertexCount() {
        int count = 0;
        for (Buffer buffer : buffers.values()) {
            count += buffer.vertices.size();
        }
        return count;
    }

    public void clear() {
        buffers.clear();
    }

    /**
     * One recorded vertex. Colour is ARGB; overlay and light are packed as (v << 16 | u).
     */
    public static final class Vertex {
        public final float x;
        public final float y;
        public final float z;
        public int color = 0xFFFFFFFF;
        public float u;
        public float v;
        public int overlay;
        public int light;
        public float normalX;
        public float normalY;
        public float normalZ;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public String toString() {
            return String.format("Vertex[%.4f, %.4f, %.4f color=%08X uv=%.4f,%.4f overlay=%X light=%X normal=%.3f,%.3f,%.3f]",
                    x, y, z, color, u, v, overlay, light, normalX, normalY, normalZ);
        }
    }

    private static final class Buffer implements VertexConsumer {
        private final List<Vertex> vertices = new ArrayList<>();

        private Vertex current() {
            if (vertices.isEmpty()) {
                throw new IllegalStateException("Vertex element set before addVertex");
            }
            return vertices.get(vertices.size() - 1);
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices.add(new Vertex(x, y, z));
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            current().color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            Vertex vertex = current();
            vertex.u = u;
            vertex.v = v;
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            current().overlay = (v & 0xFFFF) << 16 | u & 0xFFFF;
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            current().light = (v & 0xFFFF) << 16 | u & 0xFFFF;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            Vertex vertex = current();
            vertex.normalX = x;
            vertex.normalY = y;
            vertex.normalZ = z;
            return this;
        }
    }
}
