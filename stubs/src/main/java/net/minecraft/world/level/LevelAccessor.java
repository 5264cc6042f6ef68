// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public interface LevelAccessor extends LevelReader, LevelWriter {
    RandomSource getRandom();

    @Nullable
    MinecraftServer getServer();

    void blockUpdated(BlockPos pos, Block block);

    long getGameTime();
}
