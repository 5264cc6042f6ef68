/*
 * Draws fluid tank blocks in two phases. Extraction copies into a FluidTankRenderState the tank's
 * network fluid and fill, its local fill, its six connection properties and which neighbours are
 * fluid pipes. Submission reads only that state: it first queues pipe port rings on faces touching
 * a pipe. Then, if the tank holds water or lava with a local fill above zero, it queues one
 * translucent cuboid of that fluid's still texture. Every face is a four-vertex quad stretching
 * the whole sprite.
 */
package com.galnetec.enginarium.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galnetec.enginarium.client.compat.CameraRenderState;
import com.galnetec.enginarium.client.compat.CompatBlockEntityRenderer;
import com.galnetec.enginarium.client.compat.ModelFeatureRenderer;
import com.galnetec.enginarium.client.compat.RenderTypes;
import com.galnetec.enginarium.client.compat.SubmitNodeCollector;
import com.galnetec.enginarium.enderpipe.EnderPipeContent;
import com.galnetec.enginarium.fluidpipe.FluidPipeBlock;
import com.galnetec.enginarium.tank.FluidTankBlock;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class FluidTankRenderer implements CompatBlockEntityRenderer<FluidTankBlockEntity, FluidTankRenderState> {
  private static final ResourceLocation WATER_SPRITE = ResourceLocation.fromNamespaceAndPath("minecraft", "block/water_still");
  private static final ResourceLocation LAVA_SPRITE = ResourceLocation.fromNamespaceAndPath("minecraft", "block/lava_still");
  private static final ResourceLocation PORT_FRAME_SPRITE = ResourceLocation.fromNamespaceAndPath("minecraft", "block/iron_block");
  private static final ResourceLocation PORT_INNER_SPRITE = ResourceLocation.fromNamespaceAndPath("minecraft", "block/deepslate_tiles");
  /**
   * Water is tinted with this opaque blue, while lava uses opaque white so its texture keeps its
   * own colours.
   */
  private static final int WATER_COLOR = 0xFF3F76E4;
  private static final int LAVA_COLOR = 0xFFFFFFFF;
  /**
   * One sixteenth of a block: the gap kept between the fluid and each unconnected side of the
   * tank.
   */
  private static final float INSET = 1.0F / 16.0F;
  /**
   * Smallest height the fluid cuboid may have above its floor, so a tiny fill never yields a flat
   * or inverted box.
   */
  private static final float EPSILON = 0.001F;

  public FluidTankRenderer(BlockEntityRendererProvider.Context context) {
  }

  @Override
  public FluidTankRenderState createRenderState() {
    return new FluidTankRenderState();
  }

  @Override
  public void extractRenderState(FluidTankBlockEntity tank,
                                 FluidTankRenderState state,
                                 float partialTick,
                                 Vec3 cameraPos,
                                 @Nullable ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
    // Runs the interface's default extraction before the tank-specific fields are filled in.
    CompatBlockEntityRenderer.super.extractRenderState(tank, state, partialTick, cameraPos, crumblingOverlay);

    int amount = tank.getNetworkFluidAmountMb();
    int capacity = tank.getNetworkCapacityMb();
    state.fluidType = tank.getNetworkFluidType();
    state.amountMb = amount;
    state.capacityMb = capacity;
    // Guards against division by zero. For example, 2000 mB in an 8000 mB network gives 0.25.
    state.fillFraction = capacity <= 0 ? 0.0F : (float) amount / capacity;
    state.localFill = tank.getLocalVisualFill();

    // Connection flags come from the tank's block state. They decide which walls get an inset and
    // which fluid faces are skipped.
    BlockState blockState = tank.getBlockState();
    state.northConnected = blockState.getValue(FluidTankBlock.NORTH);
    state.southConnected = blockState.getValue(FluidTankBlock.SOUTH);
    state.eastConnected = blockState.getValue(FluidTankBlock.EAST);
    state.westConnected = blockState.getValue(FluidTankBlock.WEST);
    state.upConnected = blockState.getValue(FluidTankBlock.UP);
    state.downConnected = blockState.getValue(FluidTankBlock.DOWN);
    // Cleared first so that, when the tank has no level, no port flag from an earlier extraction
    // into this state survives.
    state.northPort = false;
    state.southPort = false;
    state.eastPort = false;
    state.westPort = false;
    state.upPort = false;
    state.downPort = false;
    if (tank.getLevel() != null) {
      Level level = tank.getLevel();
      BlockPos pos = tank.getBlockPos();
      // Each neighbour is judged only by its block type; its own state and connections are not
      // read.
      state.northPort = isFluidPortBlock(level.getBlockState(pos.north()).getBlock());
      state.southPort = isFluidPortBlock(level.getBlockState(pos.south()).getBlock());
      state.eastPort = isFluidPortBlock(level.getBlockState(pos.east()).getBlock());
      state.westPort = isFluidPortBlock(level.getBlockState(pos.west()).getBlock());
      state.upPort = isFluidPortBlock(level.getBlockState(pos.above()).getBlock());
      state.downPort = isFluidPortBlock(level.getBlockState(pos.below()).getBlock());
    }

    // True only when the tank is joined upward and the block entity above is a tank with some
    // fluid in its own block. The top face is then left out and a full block stretches to the top
    // edge.
    state.fluidAbove = false;
    if (state.upConnected && tank.getLevel() != null) {
      BlockEntity above = tank.getLevel().getBlockEntity(tank.getBlockPos().above());
      if (above instanceof FluidTankBlockEntity upperTank) {
        state.fluidAbove = upperTank.getLocalVisualFill() > 0.0F;
      }
    }
  }

  /**
   * Any subclass of FluidPipeBlock counts, plus the single ender pipe fluid block compared by
   * identity.
   */
  private static boolean isFluidPortBlock(Block block) {
    return block instanceof FluidPipeBlock
        || block == EnderPipeContent.FLUID_PIPE;
  }

  @Override
  public void submit(FluidTankRenderState state,
                     PoseStack poseStack,
                     SubmitNodeCollector collector,
                     CameraRenderState cameraState) {
    // Ports are queued before the fluid checks, so an empty tank still shows its pipe rings.
    renderPorts(state, poseStack, collector);
    // Fluid type 0 is empty, 1 is water, 2 is lava.
    if (state.fluidType == FluidTankBlockEntity.FLUID_EMPTY) {
      return;
    }

    // Even with a fluid type set, a block whose local fill is zero or less draws nothing.
    if (state.localFill <= 0.0F) {
      return;
    }

    // On a connected side the fluid runs to the block edge and meets the neighbour's fluid. On an
    // open side it stops at INSET, inside the walls.
    float minX = state.westConnected ? 0.0F : INSET;
    float maxX = state.eastConnected ? 1.0F : 1.0F - INSET;
    float minZ = state.northConnected ? 0.0F : INSET;
    float maxZ = state.southConnected ? 1.0F : 1.0F - INSET;
    float minY = state.downConnected ? 0.0F : INSET;
    float maxY;
    // With a tank below, the fluid starts at the floor and rises by localFill. Otherwise localFill
    // is scaled into the space between the two insets. For example, localFill 0.5 with no tank
    // below gives 0.0625 + 0.5 * 0.875 = 0.5; localFill 1.0 gives 0.9375.
    if (state.downConnected) {
      maxY = state.localFill;
    } else {
      maxY = INSET + state.localFill * (1.0F - (INSET * 2.0F));
    }
    // A block filled to 0.999 or more, under a tank that also holds fluid, is stretched to the top
    // edge so the two cuboids touch.
    if (state.localFill >= 0.999F && state.fluidAbove) {
      maxY = 1.0F;
    }
    // Clamps the top to at most 1 and to at least EPSILON above minY. For example, a fill of
    // 0.0005 with a tank below is raised to 0.001.
    maxY = Math.max(minY + EPSILON, Math.min(1.0F, maxY));

    // Copied into an effectively final variable because maxY is reassigned and the geometry
    // lambdas capture it.
    float finalMaxY = maxY;
    TextureAtlas atlas = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
    // Both fluids use the entity translucent type over the block atlas; they differ only in
    // sprite, light and colour.
    if (state.fluidType == FluidTankBlockEntity.FLUID_LAVA) {
      TextureAtlasSprite sprite = atlas.getSprite(LAVA_SPRITE);
      RenderType renderType = RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);
      // Lava ignores the block's sampled light and uses the packed maximum block and sky light, so
      // it is drawn at full brightness even in darkness. Water below uses state.lightCoords and
      // darkens with its surroundings.
      int light = 0x00F000F0;
      collector.submitCustomGeometry(poseStack, renderType,
          (pose, buffer) -> renderFluidCuboid(
              pose, buffer,
              minX, minY, minZ,
              maxX, finalMaxY, maxZ,
              sprite.getU0(), sprite.getU1(), sprite.getV0(), sprite.getV1(),
              light,
              LAVA_COLOR,
              state));
      return;
    }

    if (state.fluidType == FluidTankBlockEntity.FLUID_WATER) {
      TextureAtlasSprite sprite = atlas.getSprite(WATER_SPRITE);
      RenderType renderType = RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);
      int light = state.lightCoords;
      collector.submitCustomGeometry(poseStack, renderType,
          (pose, buffer) -> renderFluidCuboid(
              pose, buffer,
              minX, minY, minZ,
              maxX, finalMaxY, maxZ,
              sprite.getU0(), sprite.getU1(), sprite.getV0(), sprite.getV1(),
              light,
              WATER_COLOR,
              state));
    }
  }

  private static void renderPorts(FluidTankRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
    // With no adjacent pipe, it returns before any atlas lookup or geometry submission.
    if (!state.northPort && !state.southPort && !state.eastPort && !state.westPort && !state.upPort && !state.downPort) {
      return;
    }

    TextureAtlas atlas = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
    TextureAtlasSprite frameSprite = atlas.getSprite(PORT_FRAME_SPRITE);
    TextureAtlasSprite innerSprite = atlas.getSprite(PORT_INNER_SPRITE);
    RenderType renderType = RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);
    int light = state.lightCoords;
    // All port rings for this block go into one custom geometry submission. Each call of the
    // lambda writes rings for the sides whose flags are set.
    collector.submitCustomGeometry(poseStack, renderType, (pose, buffer) -> {
      if (state.northPort) renderPort(pose, buffer, Direction.NORTH, frameSprite, innerSprite, light);
      if (state.southPort) renderPort(pose, buffer, Direction.SOUTH, frameSprite, innerSprite, light);
      if (state.eastPort) renderPort(pose, buffer, Direction.EAST, frameSprite, innerSprite, light);
      if (state.westPort) renderPort(pose, buffer, Direction.WEST, frameSprite, innerSprite, light);
      if (state.upPort) renderPort(pose, buffer, Direction.UP, frameSprite, innerSprite, light);
      if (state.downPort) renderPort(pose, buffer, Direction.DOWN, frameSprite, innerSprite, light);
    });
  }

  private static void renderPort(PoseStack.Pose pose, VertexConsumer buffer, Direction side,
                                 TextureAtlasSprite frameSprite, TextureAtlasSprite innerSprite, int light) {
    // Sizes are in sixteenths of a block across the face. The frame ring spans 3.5 to 12.5 with an
    // opening of 5.25 to 10.75. The darker ring spans 4.75 to 11.25 with an opening of 5.35 to
    // 10.65.
    float outerMin = 3.5F / 16.0F;
    float outerMax = 12.5F / 16.0F;
    float innerMin = 5.25F / 16.0F;
    float innerMax = 10.75F / 16.0F;
    float darkOuterMin = 4.75F / 16.0F;
    float darkOuterMax = 11.25F / 16.0F;
    float darkInnerMin = 5.35F / 16.0F;
    float darkInnerMax = 10.65F / 16.0F;
    // Depth is measured inward from the face. The frame reaches 0.055 beyond the face and 0.07
    // into the block. The darker ring lies wholly outside the face, from 0.07 to 0.015 beyond it.
    float outside = -0.055F;
    float inside = 0.07F;
    float darkOutside = -0.07F;
    float darkInside = -0.015F;

    // Both rings use plain white, so their sprites show untinted. The deepslate ring is written
    // first, then the iron frame.
    renderPortRing(pose, buffer, side, darkOuterMin, darkOuterMax, darkInnerMin, darkInnerMax, darkOutside, darkInside, innerSprite, light, 0xFFFFFFFF);
    renderPortRing(pose, buffer, side, outerMin, outerMax, innerMin, innerMax, outside, inside, frameSprite, light, 0xFFFFFFFF);
  }

  /**
   * Builds a square ring on one face from four boxes: two full-height side bars, then a bottom and
   * a top bar between them. For the frame on NORTH, the left bar covers x 0.21875 to 0.328125 and
   * y 0.21875 to 0.78125, with z from outside to inside.
   */
  private static void renderPortRing(PoseStack.Pose pose, VertexConsumer buffer, Direction side,
                                     float outerMin, float outerMax,
                                     float innerMin, float innerMax,
                                     float outside, float inside,
                                     TextureAtlasSprite sprite, int light, int color) {
    switch (side) {
      case NORTH -> {
        float minZ = outside;
        float maxZ = inside;
        renderSimpleCuboid(pose, buffer, outerMin, outerMin, minZ, innerMin, outerMax, maxZ, sprite, light, color);
        renderSimpleCuboid(pose, buffer, innerMax, outerMin, minZ, outerMax, outerMax, maxZ, sprite, light, color);
        renderSimpleCuboid(pose, buffer, innerMin, outerMin, minZ, innerMax, innerMin, maxZ, sprite, light, color);
        renderSimpleCuboid(pose, buffer, innerMin, innerMax, minZ, innerMax, outerMax, maxZ, sprite, light, color);
      }
      // Far faces mirror the depth: SOUTH uses z from 1 - inside to 1 - outside, which is 0.93 to
      // 1.055 for the frame.
      case SOUTH -> {
        float minZ = 1.0F - inside;
        float maxZ = 1.0F - outside;
        renderSimpleCuboid(pose, buffer, outerMin, outerMin, minZ, innerMin, outerMax, maxZ, sprite, light, color);
        renderSimpleCuboid(pose, buffer, innerMax, outerMin, minZ, outerMax, outerMax, maxZ, sprite, light, color);
        renderSimpleCuboid(pose, buffer, innerMin, outerMin, minZ, innerMax, innerMin, maxZ, sprite, light, color);
        renderSimpleCuboid(pose, buffer, innerMin, innerMax, minZ, innerMax, outerMax, maxZ, sprite, light, color);
      }
      case WEST -> {
        float minX = outside;
        float maxX = inside;
        renderSimpleCuboid(pose, buffer, minX, outerMin, outerMin, maxX, innerMin, outerMax, sprite, light, color);
        renderSimpleCuboid(pose, buffer, minX, innerMax, outerMin, maxX, outerMax, outerMax, sprite, light, color);
        renderSimpleCuboid(pose, buffer, minX, innerMin, outerMin, maxX, innerMax, innerMin, sprite, light, color);
        renderSimpleCuboid(pose, buffer, minX, innerMin, innerMax, maxX, innerMax, outerMax, sprite, light, color);
      }
      case EAST -> {
        float minX = 1.0F - inside;
        float maxX = 1.0F - outside;
        renderSimpleCuboid(pose, buffer, minX, outerMin, outerMin, maxX, innerMin, outerMax, sprite, light, color);
        renderSimpleCuboid(pose, buffer, minX, innerMax, outerMin, maxX, outerMax, outerMax, sprite, light, color);
        renderSimpleCuboid(pose, buffer, minX, innerMin, outerMin, maxX, innerMax, innerMin, sprite, light, color);
        renderSimpleCuboid(pose, buffer, minX, innerMin, innerMax, maxX, innerMax, outerMax, sprite, light, color);
      }
      case DOWN -> {
        float minY = outside;
        float maxY = inside;
        renderSimpleCuboid(pose, buffer, outerMin, minY, outerMin, innerMin, maxY, outerMax, sprite, light, color);
        renderSimpleCuboid(pose, buffer, innerMax, minY, outerMin, outerMax, maxY, outerMax, sprite, light, color);
        renderSimpleCuboid(pose, buffer, innerMin, minY, outerMin, innerMax, maxY, innerMin, sprite, light, color);
        renderSimpleCuboid(pose, buffer, innerMin, minY, innerMax, innerMax, maxY, outerMax, sprite, light, color);
      }
      case UP -> {
        float minY = 1.0F - inside;
        float maxY = 1.0F - outside;
        renderSimpleCuboid(pose, buffer, outerMin, minY, outerMin, innerMin, maxY, outerMax, sprite, light, color);
        renderSimpleCuboid(pose, buffer, innerMax, minY, outerMin, outerMax, maxY, outerMax, sprite, light, color);
        renderSimpleCuboid(pose, buffer, innerMin, minY, outerMin, innerMax, maxY, innerMin, sprite, light, color);
        renderSimpleCuboid(pose, buffer, innerMin, minY, innerMax, innerMax, maxY, outerMax, sprite, light, color);
      }
    }
  }

  /**
   * Draws all six faces of an axis-aligned box, with the whole sprite on each face whatever that
   * face's size. Unlike the other helpers here, it has package access.
   */
  static void renderSimpleCuboid(PoseStack.Pose pose, VertexConsumer buffer,
                                         float minX, float minY, float minZ,
                                         float maxX, float maxY, float maxZ,
                                         TextureAtlasSprite sprite, int light, int color) {
    float u0 = sprite.getU0();
    float u1 = sprite.getU1();
    float v0 = sprite.getV0();
    float v1 = sprite.getV1();
    // Faces in order are west, east, north, south, bottom and top, each with its outward unit
    // normal.
    quad(pose, buffer, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, u0, u1, v0, v1, -1.0F, 0.0F, 0.0F, light, color);
    quad(pose, buffer, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, u0, u1, v0, v1, 1.0F, 0.0F, 0.0F, light, color);
    quad(pose, buffer, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ, u0, u1, v0, v1, 0.0F, 0.0F, -1.0F, light, color);
    quad(pose, buffer, maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ, u0, u1, v0, v1, 0.0F, 0.0F, 1.0F, light, color);
    quad(pose, buffer, minX, minY, minZ, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, u0, u1, v0, v1, 0.0F, -1.0F, 0.0F, light, color);
    quad(pose, buffer, minX, maxY, maxZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, u0, u1, v0, v1, 0.0F, 1.0F, 0.0F, light, color);
  }

  /**
   * Like renderSimpleCuboid, but each side face is skipped where the tank is connected on that
   * side. The top face is skipped when fluidAbove is set, so joined tanks show no inner fluid
   * walls. UVs are passed in rather than read from a sprite.
   */
  private static void renderFluidCuboid(PoseStack.Pose pose, VertexConsumer buffer,
                                        float minX, float minY, float minZ,
                                        float maxX, float maxY, float maxZ,
                                        float u0, float u1, float v0, float v1,
                                        int light, int color,
                                        FluidTankRenderState state) {
    if (!state.westConnected) {
      quad(pose, buffer, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, u0, u1, v0, v1, -1.0F, 0.0F, 0.0F, light, color);
    }
    if (!state.eastConnected) {
      quad(pose, buffer, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, u0, u1, v0, v1, 1.0F, 0.0F, 0.0F, light, color);
    }
    if (!state.northConnected) {
      quad(pose, buffer, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ, u0, u1, v0, v1, 0.0F, 0.0F, -1.0F, light, color);
    }
    if (!state.southConnected) {
      quad(pose, buffer, maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ, u0, u1, v0, v1, 0.0F, 0.0F, 1.0F, light, color);
    }
    if (!state.downConnected) {
      quad(pose, buffer, minX, minY, minZ, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, u0, u1, v0, v1, 0.0F, -1.0F, 0.0F, light, color);
    }
    // Without this check, a stack of filled tanks would show a fluid surface at every block
    // boundary.
    if (!state.fluidAbove) {
      quad(pose, buffer, minX, maxY, maxZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, u0, u1, v0, v1, 0.0F, 1.0F, 0.0F, light, color);
    }
  }

  /**
   * Writes one quad from four corners in order around the face. The corners get UVs (u0,v1),
   * (u1,v1), (u1,v0) and (u0,v0), so v0 lands on the third and fourth corners, the top edge on
   * side faces.
   */
  private static void quad(PoseStack.Pose pose, VertexConsumer buffer,
                           float x1, float y1, float z1,
                           float x2, float y2, float z2,
                           float x3, float y3, float z3,
                           float x4, float y4, float z4,
                           float u0, float u1, float v0, float v1,
                           float normalX, float normalY, float normalZ,
                           int light, int color) {
    vertex(pose, buffer, x1, y1, z1, u0, v1, normalX, normalY, normalZ, light, color);
    vertex(pose, buffer, x2, y2, z2, u1, v1, normalX, normalY, normalZ, light, color);
    vertex(pose, buffer, x3, y3, z3, u1, v0, normalX, normalY, normalZ, light, color);
    vertex(pose, buffer, x4, y4, z4, u0, v0, normalX, normalY, normalZ, light, color);
  }

  private static void vertex(PoseStack.Pose pose, VertexConsumer buffer,
                             float x, float y, float z,
                             float u, float v,
                             float normalX, float normalY, float normalZ,
                             int light, int color) {
    // Position and normal both take the pose, so they follow its transform. Overlay is fixed to no
    // overlay.
    buffer.addVertex(pose, x, y, z)
        .setColor(color)
        .setUv(u, v)
        .setOverlay(OverlayTexture.NO_OVERLAY)
        .setLight(light)
        .setNormal(pose, normalX, normalY, normalZ);
  }
}
