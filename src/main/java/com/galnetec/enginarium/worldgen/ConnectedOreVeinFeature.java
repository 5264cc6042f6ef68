/*
 * Grows one connected ore vein from a start position by a random walk of single-block steps,
 * turning stone-type and deepslate-type blocks into the matching ore. Every placement stays inside
 * the feature's chunk widened by REACH on the X and Z axes. In long-vein mode the walk mostly
 * continues from the last placed ore in a kept direction, with occasional side blocks. Otherwise
 * it grows a clump from randomly chosen existing ores. A set of tried positions stops any block
 * from being tried twice, and an attempt cap ends the walk even when the target is not reached.
 */
package com.galnetec.enginarium.worldgen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class ConnectedOreVeinFeature extends Feature<NoneFeatureConfiguration> {

    /**
     * The suppliers are resolved only at placement time, on each placeOre call.
     */
    private final Supplier<? extends Block> stoneOre;
    private final Supplier<? extends Block> deepslateOre;
    /**
     * This is a goal, not a guarantee; the vein can end smaller when the attempts run out.
     */
    private final int targetBlocks;
    private final boolean longVein;

    /**
     * With the chunk at X 0..15, the X bounds become -8..23, which is a 32-block-wide square.
     */
    private static final int REACH = 8;

    public ConnectedOreVeinFeature(Supplier<? extends Block> stoneOre, Supplier<? extends Block> deepslateOre,
            int targetBlocks, boolean longVein) {
        super(NoneFeatureConfiguration.CODEC);
        this.stoneOre = stoneOre;
        this.deepslateOre = deepslateOre;
        this.targetBlocks = targetBlocks;
        this.longVein = longVein;
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();
        ChunkPos chunkPos = new ChunkPos(origin);
        Bounds bounds = new Bounds(
                chunkPos.getMinBlockX() - REACH,
                chunkPos.getMinBlockZ() - REACH,
                chunkPos.getMaxBlockX() + REACH,
                chunkPos.getMaxBlockZ() + REACH
        );

        // Tries the origin first, then up to 64 random nearby spots; the feature places nothing if
        // none of them can be replaced.
        BlockPos start = findReplaceableNear(level, origin, random, bounds);
        if (start == null) {
            return false;
        }

        List<BlockPos> ores = new ArrayList<>();
        // Positions are keyed by their packed long form and are marked even when placement fails,
        // so failed spots are never retried.
        Set<Long> attempted = new HashSet<>();
        if (!placeOre(level, start, bounds)) {
            return false;
        }

        ores.add(start.immutable());
        attempted.add(start.asLong());

        BlockPos cursor = start.immutable();
        Direction direction = randomDirection(random);
        // For example, a target of 3 gives max(120, 160) = 160 attempts, and a target of 10 gives
        // 400. Skipped repeats also use up attempts.
        int maxAttempts = Math.max(this.targetBlocks * 40, 160);
        int attempts = 0;

        while (ores.size() < this.targetBlocks && attempts++ < maxAttempts) {
            BlockPos from;
            if (this.longVein) {
                // The walk continues from the cursor 78% of the time, and otherwise branches from
                // a random existing ore; the direction is rerolled 32% of the time.
                from = random.nextFloat() < 0.78F ? cursor : ores.get(random.nextInt(ores.size()));
                if (random.nextFloat() >= 0.68F) {
                    direction = randomDirection(random);
                }
            } else {
                from = ores.get(random.nextInt(ores.size()));
                direction = randomDirection(random);
            }

            BlockPos next = from.relative(direction);
            if (attempted.contains(next.asLong())) {
                continue;
            }

            attempted.add(next.asLong());
            if (placeOre(level, next, bounds)) {
                // The cursor moves only on success, so after a failure the next step starts from
                // the same place.
                cursor = next.immutable();
                ores.add(cursor);

                // A 38% side block is added after a successful step; it never moves the cursor,
                // and the size check keeps the total at or below the target.
                if (this.longVein && ores.size() < this.targetBlocks && random.nextFloat() < 0.38F) {
                    Direction sideDirection = randomDirection(random);
                    BlockPos side = cursor.relative(sideDirection);
                    if (!attempted.contains(side.asLong())) {
                        attempted.add(side.asLong());
                        if (placeOre(level, side, bounds)) {
                            ores.add(side.immutable());
                        }
                    }
                }
            }
        }

        // The start block was added above, so any run that reaches this line reports success.
        return !ores.isEmpty();
    }

    private BlockPos findReplaceableNear(WorldGenLevel level, BlockPos origin, RandomSource random, Bounds bounds) {
        if (bounds.contains(origin) && isReplaceable(level.getBlockState(origin))) {
            return origin;
        }

        for (int i = 0; i < 64; i++) {
            // Offsets range over -4..4 on X and Z, and -3..3 on Y.
            BlockPos pos = origin.offset(random.nextInt(9) - 4, random.nextInt(7) - 3, random.nextInt(9) - 4);
            if (bounds.contains(pos) && isReplaceable(level.getBlockState(pos))) {
                return pos;
            }
        }

        return null;
    }

    private boolean placeOre(WorldGenLevel level, BlockPos pos, Bounds bounds) {
        // Bounds checks only X and Z, so the height is checked separately here.
        if (!bounds.contains(pos) || level.isOutsideBuildHeight(pos)) {
            return false;
        }

        BlockState state = level.getBlockState(pos);
        BlockState ore;
        // Deepslate is checked first, so a block in both tags becomes the deepslate ore.
        if (state.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES)) {
            ore = this.deepslateOre.get().defaultBlockState();
        } else if (state.is(BlockTags.STONE_ORE_REPLACEABLES)) {
            ore = this.stoneOre.get().defaultBlockState();
        } else {
            return false;
        }

        // UPDATE_CLIENTS sends the change to clients without neighbour block updates.
        level.setBlock(pos, ore, Block.UPDATE_CLIENTS);
        return true;
    }

    private boolean isReplaceable(BlockState state) {
        return state.is(BlockTags.STONE_ORE_REPLACEABLES) || state.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES);
    }

    private Direction randomDirection(RandomSource random) {
        // The weights are 20% UP, 20% DOWN, and 15% for each horizontal direction (60% split four
        // ways).
        int value = random.nextInt(10);
        if (value < 2) {
            return Direction.UP;
        }

        if (value < 4) {
            return Direction.DOWN;
        }

        return switch (random.nextInt(4)) {
            case 0 -> Direction.NORTH;
            case 1 -> Direction.SOUTH;
            case 2 -> Direction.WEST;
            default -> Direction.EAST;
        };
    }

    /**
     * Holds inclusive X and Z limits only.
     */
    private record Bounds(int minX, int minZ, int maxX, int maxZ) {

        boolean contains(BlockPos pos) {
            return pos.getX() >= this.minX && pos.getX() <= this.maxX
                    && pos.getZ() >= this.minZ && pos.getZ() <= this.maxZ;
        }
    }
}
