/*
 * Defines the solar panel as a block, its block item and its block entity type, and adds the item
 * to one creative tab. Three RegisterEvent handlers each act only for their own registry key and
 * store the created object in a static field. The item and the block entity type both read
 * SOLAR_PANEL, so they work only if the block registry is handled first. The block's server ticker
 * hands each panel entity to SolarPanelBlockEntity.serverTick, and the ACTIVE state starts false
 * on every new or placed panel.
 */
package com.galnetec.enginarium.solar;

import com.mojang.serialization.MapCodec;
import com.galnetec.enginarium.registry.ModCreativeTabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "enginarium")
public final class SolarPanelContent {

    /**
     * Reuses the vanilla "lit" property, so block states and models key the panel's on and off
     * looks on "lit".
     */
    public static final BooleanProperty ACTIVE = BlockStateProperties.LIT;

    /**
     * Block.box takes pixel units out of 16, so this is a full-width slab 4/16 = 0.25 of a block
     * tall, used for both outline and collision.
     */
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 4.0, 16.0);

    /**
     * Each of these three fields stays null until its RegisterEvent handler below has run.
     */
    public static SolarPanelBlock SOLAR_PANEL;
    public static Item SOLAR_PANEL_ITEM;
    public static BlockEntityType<SolarPanelBlockEntity> SOLAR_PANEL_BLOCK_ENTITY;

    private SolarPanelContent() {
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", name);
    }

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        event.register(Registries.BLOCK, helper -> {
            // noOcclusion keeps neighbouring block faces from being culled against this thin,
            // partial shape.
            SOLAR_PANEL = new SolarPanelBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_BLUE)
                            .strength(2.5F)
                            .sound(SoundType.METAL)
                            .requiresCorrectToolForDrops()
                            .noOcclusion()
            );

            helper.register(id("solar_panel"), SOLAR_PANEL);
        });
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            // SOLAR_PANEL must already hold the registered block here, or the item would wrap
            // null.
            SOLAR_PANEL_ITEM = new BlockItem(SOLAR_PANEL, new Item.Properties());
            helper.register(id("solar_panel"), SOLAR_PANEL_ITEM);
        });
    }

    @SubscribeEvent
    public static void registerBlockEntity(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            // Binds the entity type to SOLAR_PANEL as its only valid block; build(null) passes no
            // data-fixer type.
            SOLAR_PANEL_BLOCK_ENTITY = BlockEntityType.Builder.of(
                    SolarPanelBlockEntity::new,
                    SOLAR_PANEL
            ).build(null);

            helper.register(id("solar_panel"), SOLAR_PANEL_BLOCK_ENTITY);
        });
    }

    @SubscribeEvent
    public static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per creative tab, so the item is added to this tab alone and every
        // other tab is skipped.
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            return;
        }

        event.accept(SOLAR_PANEL_ITEM);
    }

    public static final class SolarPanelBlock extends BaseEntityBlock {

        /**
         * simpleCodec rebuilds the block from its Properties, matching the single-argument
         * constructor.
         */
        public static final MapCodec<SolarPanelBlock> CODEC = simpleCodec(SolarPanelBlock::new);

        public SolarPanelBlock(BlockBehaviour.Properties properties) {
            super(properties);
            // The property must already be in the state definition (see
            // createBlockStateDefinition) before its default can be set here.
            registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
        }

        @Override
        protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(ACTIVE);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            return defaultBlockState().setValue(ACTIVE, false);
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            // MODEL makes the block render from its JSON model instead of relying on a block
            // entity renderer.
            return RenderShape.MODEL;
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return SHAPE;
        }

        @Override
        protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return SHAPE;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new SolarPanelBlockEntity(pos, state);
        }

        @Override
        public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            // Client worlds get no ticker, so panel logic runs on the server only.
            if (level.isClientSide()) return null;

            // createTickerHelper yields a ticker only when the requested type is
            // SOLAR_PANEL_BLOCK_ENTITY; the lambda ignores world, position and state and passes
            // just the entity.
            return createTickerHelper(
                    type,
                    SOLAR_PANEL_BLOCK_ENTITY,
                    (world, pos, blockState, panel) -> SolarPanelBlockEntity.serverTick(panel)
            );
        }
    }
}
