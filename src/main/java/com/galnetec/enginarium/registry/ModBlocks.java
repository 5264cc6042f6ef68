/*
 * Declares the mod's blocks as DeferredBlock holders on one register. A holder resolves to its
 * block only after BLOCKS has been attached to a mod event bus and block registration has run.
 * Item and fluid pipes share the pipe properties helper and differ only in sound. The marker, tank
 * and engine build their own properties.
 */
package com.galnetec.enginarium.registry;

import com.galnetec.enginarium.engine.RedstoneEngineBlock;
import com.galnetec.enginarium.fluidpipe.FluidPipeBlock;
import com.galnetec.enginarium.fluidpipe.LiquidDistributionPipeBlock;
import com.galnetec.enginarium.marker.MarkerBlock;
import com.galnetec.enginarium.pipe.CobblestonePipeBlock;
import com.galnetec.enginarium.pipe.DiamondPipeBlock;
import com.galnetec.enginarium.pipe.GoldPipeBlock;
import com.galnetec.enginarium.pipe.IronPipeBlock;
import com.galnetec.enginarium.pipe.ObsidianPipeBlock;
import com.galnetec.enginarium.pipe.QuartzPipeBlock;
import com.galnetec.enginarium.pipe.RedstonePipeBlock;
import com.galnetec.enginarium.pipe.WoodenPipeBlock;
import com.galnetec.enginarium.tank.FluidTankBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Blocks registered through the "enginarium" deferred register. Each id is the plain snake_case
 * name, and ModItems takes its block item ids from these.
 */
public final class ModBlocks {
    /**
     * Every id below lands in the enginarium namespace, for example enginarium:cobblestone_pipe.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("enginarium");

    /**
     * When the register fires, each block's constructor receives the properties given here.
     */
    public static final DeferredBlock<CobblestonePipeBlock> COBBLESTONE_PIPE =
            BLOCKS.registerBlock("cobblestone_pipe", CobblestonePipeBlock::new, pipe(SoundType.STONE));
    public static final DeferredBlock<QuartzPipeBlock> QUARTZ_PIPE =
            BLOCKS.registerBlock("quartz_pipe", QuartzPipeBlock::new, pipe(SoundType.STONE));
    public static final DeferredBlock<WoodenPipeBlock> WOODEN_PIPE =
            BLOCKS.registerBlock("wooden_pipe", WoodenPipeBlock::new, pipe(SoundType.WOOD));
    public static final DeferredBlock<IronPipeBlock> IRON_PIPE =
            BLOCKS.registerBlock("iron_pipe", IronPipeBlock::new, pipe(SoundType.METAL));
    public static final DeferredBlock<GoldPipeBlock> GOLD_PIPE =
            BLOCKS.registerBlock("gold_pipe", GoldPipeBlock::new, pipe(SoundType.METAL));
    public static final DeferredBlock<DiamondPipeBlock> DIAMOND_PIPE =
            BLOCKS.registerBlock("diamond_pipe", DiamondPipeBlock::new, pipe(SoundType.METAL));
    public static final DeferredBlock<ObsidianPipeBlock> OBSIDIAN_PIPE =
            BLOCKS.registerBlock("obsidian_pipe", ObsidianPipeBlock::new, pipe(SoundType.STONE));
    public static final DeferredBlock<RedstonePipeBlock> REDSTONE_PIPE =
            BLOCKS.registerBlock("redstone_pipe", RedstonePipeBlock::new, pipe(SoundType.STONE));

    /**
     * Fluid pipes reuse the item-pipe properties with a metal sound.
     */
    public static final DeferredBlock<FluidPipeBlock> FLUID_PIPE =
            BLOCKS.registerBlock("fluid_pipe", FluidPipeBlock::new, pipe(SoundType.METAL));
    public static final DeferredBlock<LiquidDistributionPipeBlock> LIQUID_DISTRIBUTION_PIPE =
            BLOCKS.registerBlock("liquid_distribution_pipe", LiquidDistributionPipeBlock::new, pipe(SoundType.METAL));

    /**
     * noCollission lets entities walk through the post, and strength 0.2 makes it break almost at
     * once.
     */
    public static final DeferredBlock<MarkerBlock> MARKER =
            BLOCKS.registerBlock("marker", MarkerBlock::new, BlockBehaviour.Properties.of()
                    .strength(0.2F)
                    .sound(SoundType.WOOD)
                    .noCollission()
                    .noOcclusion());

    /**
     * No loot table: FluidTankBlock drops its own item, carrying the fluid it keeps, when a player
     * breaks it.
     */
    public static final DeferredBlock<FluidTankBlock> FLUID_TANK =
            BLOCKS.registerBlock("fluid_tank", FluidTankBlock::new, BlockBehaviour.Properties.of()
                    .strength(1.5F)
                    .sound(SoundType.GLASS)
                    .noOcclusion()
                    .noLootTable());

    /**
     * noOcclusion keeps neighbouring faces rendered around the engine.
     */
    public static final DeferredBlock<RedstoneEngineBlock> REDSTONE_ENGINE =
            BLOCKS.registerBlock("redstone_engine", RedstoneEngineBlock::new, BlockBehaviour.Properties.of()
                    .strength(3.5F)
                    .sound(SoundType.METAL)
                    .noOcclusion());

    /**
     * Holds only static registrations and is never instantiated.
     */
    private ModBlocks() {
    }

    /**
     * A pipe does not fill its block, so neighbouring faces stay rendered.
     */
    private static BlockBehaviour.Properties pipe(SoundType sound) {
        // Hardness 1.5 with blast resistance 6.0. The single-argument strength used for the other
        // blocks sets both values to the same number.
        return BlockBehaviour.Properties.of()
                .strength(1.5F, 6.0F)
                .sound(sound)
                .noOcclusion();
    }
}
