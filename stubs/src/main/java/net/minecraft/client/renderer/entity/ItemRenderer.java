// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Draws items into a buffer source. The host has no item models: an item is one flat quad, one
 * block wide and centred on the pose's origin, textured with the sprite "item/<item path>" of the
 * block atlas and tinted by the item's colour handler (layer 0).
 */
public class ItemRenderer {
    private final ModelManager modelManager;
    private final ItemColors itemColors;

    public ItemRenderer(ModelManager modelManager, ItemColors itemColors) {
        this.modelManager = modelManager;
        this.itemColors = itemColors;
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
                             PoseStack poseStack, MultiBufferSource bufferSource, @Nullable Level level, int seed) {
        if (stack.isEmpty()) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        ResourceLocation spriteName = id == null
                ? ResourceLocation.withDefaultNamespace("item/missing")
                : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath());
        TextureAtlasSprite sprite = modelManager.getAtlas(TextureAtlas.LOCATION_BLOCKS).getSprite(spriteName);
        int color = itemColors.getColor(stack, 0);
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.itemEntityTranslucentCull(TextureAtlas.LOCATION_BLOCKS));
        PoseStack.Pose pose = poseStack.last();
        vertex(buffer, pose, -0.5F, -0.5F, sprite.getU0(), sprite.getV1(), color, packedLight, packedOverlay);
        vertex(buffer, pose, 0.5F, -0.5F, sprite.getU1(), sprite.getV1(), color, packedLight, packedOverlay);
        vertex(buffer, pose, 0.5F, 0.5F, sprite.getU1(), sprite.getV0(), color, packedLight, packedOverlay);
        vertex(buffer, pose, -0.5F, 0.5F, sprite.getU0(), sprite.getV0(), color, packedLight, packedOverlay);
    }

    private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, float x, float y, float u, float v,
                               int color, int light, int overlay) {
        buffer.addVertex(pose, x, y, 0.0F)
                .setColor(color)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(pose, 0.0F, 0.0F, 1.0F);
    }
}
