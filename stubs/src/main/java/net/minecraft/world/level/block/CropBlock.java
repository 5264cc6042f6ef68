// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Wheat: ages 0 to 7; ripe it drops wheat and 1 to 4 seeds, unripe a seed. */
public class CropBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties properties) {
        super(properties.noCollission().randomTicks());
        registerDefaultState(defaultBlockState().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    protected IntegerProperty getAgeProperty() {
        return AGE;
    }

    public int getMaxAge() {
        return 7;
    }

    public int getAge(BlockState state) {
        return state.getValue(getAgeProperty());
    }

    public BlockState getStateForAge(int age) {
        return defaultBlockState().setValue(getAgeProperty(), age);
    }

    public final boolean isMaxAge(BlockState state) {
        return getAge(state) >= getMaxAge();
    }

    protected ItemLike getBaseSeedId() {
        return Items.WHEAT_SEEDS;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!isMaxAge(state)) {
            // Every random tick adds one age, with no light-level check and no farmland-based
            // growth chance as vanilla has.
            level.setBlock(pos, getStateForAge(getAge(state) + 1), Block.UPDATE_CLIENTS);
        }
    }

    public void growCrops(Level level, BlockPos pos, BlockState state) {
        // Always adds exactly 2 ages, capped at 7 (age 6 gives 7), while vanilla adds a random 2
        // to 5.
        level.setBlock(pos, getStateForAge(Math.min(getMaxAge(), getAge(state) + 2)), Block.UPDATE_CLIENTS);
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        return !isMaxAge(state);
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return true;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        growCrops(level, pos, state);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        if (isMaxAge(state)) {
            drops.add(new ItemStack(Items.WHEAT));
        }
        drops.add(new ItemStack(getBaseSeedId()));
        return drops;
    }

    /** Ripe, the loot adds binomial(3, 0.5714) seeds to the one seed, rolled with the level's random. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, ItemStack tool, RandomSource random) {
        // The tool is ignored, so Fortune adds no extra rolls, unlike the vanilla wheat loot
        // table.
        List<ItemStack> drops = getDrops(state, tool);
        for (int roll = 0; roll < 3 && isMaxAge(state); roll++) {
            if (random.nextFloat() < 0.5714286F) {
                drops.get(drops.size() - 1).grow(1);
            }
        }
        return drops;
    }

    @Override
    public Item asItem() {
        return getBaseSeedId().asItem();
    }
}
