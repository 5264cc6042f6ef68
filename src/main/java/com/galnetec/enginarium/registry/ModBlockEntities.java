/*
 * Registers five block entity types in the enginarium namespace, each linking a constructor to the
 * blocks that may host it. The ModBlocks suppliers are read only inside the registration lambdas,
 * so they resolve when the types are built rather than when this class loads. The PIPE type is
 * shared by eight item pipe blocks and FLUID_PIPE by two fluid pipe blocks, while the marker,
 * fluid tank and redstone engine types each serve a single block.
 */
package com.galnetec.enginarium.registry;

import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;
import com.galnetec.enginarium.fluidpipe.FluidPipeBlockEntity;
import com.galnetec.enginarium.marker.MarkerBlockEntity;
import com.galnetec.enginarium.pipe.PipeBlockEntity;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "enginarium");

    /**
     * One type serves all eight item pipe variants; a pipe block left out of this list is not a
     * valid block for the type, so its PipeBlockEntity would not be accepted.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PipeBlockEntity>> PIPE =
            BLOCK_ENTITIES.register("pipe", () -> BlockEntityType.Builder
                    .of(
                            PipeBlockEntity::new,
                            ModBlocks.COBBLESTONE_PIPE.get(),
                            ModBlocks.QUARTZ_PIPE.get(),
                            ModBlocks.WOODEN_PIPE.get(),
                            ModBlocks.IRON_PIPE.get(),
                            ModBlocks.GOLD_PIPE.get(),
                            ModBlocks.DIAMOND_PIPE.get(),
                            ModBlocks.OBSIDIAN_PIPE.get(),
                            ModBlocks.REDSTONE_PIPE.get()
                    )
                    .build(null));

    /**
     * Both the plain fluid pipe and the liquid distribution pipe create a FluidPipeBlockEntity
     * through this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidPipeBlockEntity>> FLUID_PIPE =
            BLOCK_ENTITIES.register("fluid_pipe", () -> BlockEntityType.Builder
                    .of(
                            FluidPipeBlockEntity::new,
                            ModBlocks.FLUID_PIPE.get(),
                            ModBlocks.LIQUID_DISTRIBUTION_PIPE.get()
                    )
                    .build(null));

    /**
     * Marker, tank and engine each have a type that is valid only for the one block listed in it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MarkerBlockEntity>> MARKER =
            BLOCK_ENTITIES.register("marker", () -> BlockEntityType.Builder
                    .of(
                            MarkerBlockEntity::new,
                            ModBlocks.MARKER.get()
                    )
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidTankBlockEntity>> FLUID_TANK =
            BLOCK_ENTITIES.register("fluid_tank", () -> BlockEntityType.Builder
                    .of(FluidTankBlockEntity::new, ModBlocks.FLUID_TANK.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RedstoneEngineBlockEntity>> REDSTONE_ENGINE =
            BLOCK_ENTITIES.register("redstone_engine", () -> BlockEntityType.Builder
                    .of(RedstoneEngineBlockEntity::new, ModBlocks.REDSTONE_ENGINE.get())
                    .build(null));

    private ModBlockEntities() {
    }
}
