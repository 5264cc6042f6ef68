package com.galnetec.enginarium;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import com.mojang.blaze3d.vertex.PoseStack;

/** A fresh stand-in server with the mod loaded and one survival player, driven the way a player does. */
public final class TestWorld {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    public TestWorld() {
        ModLoader.loadMods();
        server = new MinecraftServer();
        level = server.overworld();
        player = server.addPlayer("tester", 0.5, 100, 0.5);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    public void set(BlockPos pos, Block block) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    public BlockState state(BlockPos pos) {
        return level.getBlockState(pos);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T blockEntity(BlockPos pos) {
        return (T) level.getBlockEntity(pos);
    }

    /** The player, looking toward facing, places the item into the air at pos. */
    public BlockState place(BlockPos pos, ItemLike item, Direction facing) {
        player.setYRot(facing.toYRot());
        use(pos, Direction.UP, new ItemStack(item));
        return level.getBlockState(pos);
    }

    /** The player uses the block at pos on the given face, holding the stack (empty for a bare hand). */
    public InteractionResult use(BlockPos pos, Direction face, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    public InteractionResult use(BlockPos pos) {
        return use(pos, Direction.UP, ItemStack.EMPTY);
    }

    /** The player breaks the block at pos with the stack in hand. */
    public boolean breakBlock(BlockPos pos, ItemStack tool) {
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        return player.gameMode.destroyBlock(pos);
    }

    /** Starts the stand-in's client and joins this world as the player. */
    public Minecraft client() {
        Minecraft minecraft = ModLoader.startClient();
        minecraft.connect(player);
        return minecraft;
    }

    /** Renders the client's copy of the block entity at pos and returns the vertices it emitted. */
    public RecordingBufferSource render(Minecraft minecraft, BlockPos pos) {
        RecordingBufferSource buffers = new RecordingBufferSource();
        new BlockEntityRenderDispatcher(minecraft.font, minecraft::getItemRenderer)
                .render(minecraft.level.getBlockEntity(pos), 0.0F, new PoseStack(), buffers);
        return buffers;
    }
}
