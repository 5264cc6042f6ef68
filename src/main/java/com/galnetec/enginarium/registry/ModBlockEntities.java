package com.galnetec.enginarium.registry;

import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;
import com.galnetec.enginarium.fluidpipe.FluidPipeBlockEntity;
import com.galnetec.enginarium.marker.MarkerBlockEntity;
import com.galnetec.enginarium.pipe.PipeBlockEntity;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entity types are registered after blocks, so the ModBlocks lookups inside these suppliers
 * resolve at that point.
 */
public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "enginarium");

    /**
     * One type is shared by all eight pipe blocks. A block left out of this list is not a valid
     * holder for PipeBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PipeBlockEntity>> PIPE =
            BLOCK_ENTITIES.register("pipe", () -> BlockEntityType.Builder
                    .of(
                            PipeBlockEntity::new,
                            (Block) ModBlocks.COBBLESTONE_PIPE.get(),
                            (Block) ModBlocks.QUARTZ_PIPE.get(),
                            (Block) ModBlocks.WOODEN_PIPE.get(),
                            (Block) ModBlocks.IRON_PIPE.get(),
                            (Block) ModBlocks.GOLD_PIPE.get(),
                            (Block) ModBlocks.DIAMOND_PIPE.get(),
                            (Block) ModBlocks.OBSIDIAN_PIPE.get(),
                            (Block) ModBlocks.REDSTONE_PIPE.get()
                    )
                    .build(null));

    /**
     * Both fluid pipe variants share FluidPipeBlockEntity. Adding a variant means adding its block
     * here.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidPipeBlockEntity>> FLUID_PIPE =
            BLOCK_ENTITIES.register("fluid_pipe", () -> BlockEntityType.Builder
                    .of(
                            FluidPipeBlockEntity::new,
                            (Block) ModBlocks.FLUID_PIPE.get(),
                            (Block) ModBlocks.LIQUID_DISTRIBUTION_PIPE.get()
                    )
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MarkerBlockEntity>> MARKER =
            BLOCK_ENTITIES.register("marker", () -> BlockEntityType.Builder
                    .of(
                            MarkerBlockEntity::new,
                            (Block) ModBlocks.MARKER.get()
                    )
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidTankBlockEntity>> FLUID_TANK =
            BLOCK_ENTITIES.register("fluid_tank", () -> BlockEntityType.Builder
                    .of(FluidTankBlockEntity::new, (Block) ModBlocks.FLUID_TANK.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RedstoneEngineBlockEntity>> REDSTONE_ENGINE =
            BLOCK_ENTITIES.register("redstone_engine", () -> BlockEntityType.Builder
                    .of(RedstoneEngineBlockEntity::new, (Block) ModBlocks.REDSTONE_ENGINE.get())
                    .build(null));

    private ModBlockEntities() {
    }
}
