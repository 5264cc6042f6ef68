/*
 * Holds the lava engine's block state properties and registry handles, fills the handles from
 * three RegisterEvent handlers for blocks, items and block entity types, and adds the item to one
 * creative tab. The item and block entity type both take the LAVA_ENGINE instance, so the block
 * registry must be filled before theirs. The nested LavaEngineBlock sets its facing from the
 * clicked face, ticks its block entity on the server only, and opens the lava engine menu on any
 * right-click, with or without a held item.
 */
package com.galnetec.enginarium.lavaengine;

import com.mojang.serialization.MapCodec;
import com.galnetec.enginarium.registry.ModCreativeTabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Registers the lava engine block, its item and block entity type, and adds the item to the
 * creative tab. The static fields stay null until their registry event has run.
 */
@EventBusSubscriber(modid = "enginarium")
public final class LavaEngineContent {
    /**
     * FACING is the output side, set from the clicked face. ACTIVE reuses the vanilla LIT
     * property; MOTION is the piston phase 0 to 3 the block entity steps through while running.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    public static final BooleanProperty ACTIVE = BlockStateProperties.LIT;
    public static final IntegerProperty MOTION = IntegerProperty.create("motion", 0, 3);

    /**
     * Assigned inside the registry lambdas, so reading them before those run gives null; the
     * block's ticker reads LAVA_ENGINE_BLOCK_ENTITY only when asked for a ticker.
     */
    public static LavaEngineBlock LAVA_ENGINE;
    public static Item LAVA_ENGINE_ITEM;
    public static BlockEntityType<LavaEngineBlockEntity> LAVA_ENGINE_BLOCK_ENTITY;

    private LavaEngineContent() {
    }

    /**
     * Every registration here uses this namespace, so the block, item and block entity type share
     * the path lava_engine in their separate registries.
     */
    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", name);
    }

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        event.register(Registries.BLOCK, helper -> {
            // noOcclusion keeps neighbouring faces from being culled behind the engine, and
            // requiresCorrectToolForDrops makes it drop nothing unless mined with the right tool.
            LAVA_ENGINE = new LavaEngineBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .strength(3.5F)
                    .sound(SoundType.STONE)
                    .requiresCorrectToolForDrops()
                    .noOcclusion());
            helper.register(id("lava_engine"), LAVA_ENGINE);
        });
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            // Needs LAVA_ENGINE, so the block registry must already have been filled.
            LAVA_ENGINE_ITEM = new BlockItem(LAVA_ENGINE, new Item.Properties());
            helper.register(id("lava_engine"), LAVA_ENGINE_ITEM);
        });
    }

    @SubscribeEvent
    public static void registerBlockEntity(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            // LAVA_ENGINE is the only block this type is valid for.
            LAVA_ENGINE_BLOCK_ENTITY = BlockEntityType.Builder.of(LavaEngineBlockEntity::new, LAVA_ENGINE).build(null);
            helper.register(id("lava_engine"), LAVA_ENGINE_BLOCK_ENTITY);
        });
    }

    @SubscribeEvent
    public static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // The item goes into INVENTORY_MANAGER_TAB only; every other tab's event returns
        // untouched.
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            return;
        }
        event.accept(LAVA_ENGINE_ITEM);
    }

    /**
     * Block half of the engine: it holds the facing, lit flag and motion phase, creates the block
     * entity and its server ticker, and opens the menu on use.
     */
    public static final class LavaEngineBlock extends BaseEntityBlock {
        public static final MapCodec<LavaEngineBlock> CODEC = simpleCodec(LavaEngineBlock::new);

        public LavaEngineBlock(BlockBehaviour.Properties properties) {
            super(properties);
            // A default engine faces up, is off and at phase 0; placement then overrides FACING.
            registerDefaultState(stateDefinition.any()
                    .setValue(FACING, Direction.UP)
                    .setValue(ACTIVE, false)
                    .setValue(MOTION, 0));
        }

        @Override
        protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // All three properties must be added here, or setting them in the constructor's
            // default state would fail.
            builder.add(FACING, ACTIVE, MOTION);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // The engine points away from the surface it was placed on; the block entity reads
            // FACING as its output direction.
            return defaultBlockState()
                    .setValue(FACING, context.getClickedFace())
                    .setValue(ACTIVE, false)
                    .setValue(MOTION, 0);
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            return RenderShape.MODEL;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new LavaEngineBlockEntity(pos, state);
        }

        @Nullable
        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            // Server only; clients see the engine through the block state the server ticker sets.
            if (level.isClientSide()) {
                return null;
            }
            // createTickerHelper returns null unless the type is LAVA_ENGINE_BLOCK_ENTITY; the
            // lambda passes only the engine on.
            return createTickerHelper(type, LAVA_ENGINE_BLOCK_ENTITY,
                    (tickLevel, tickPos, tickState, engine) -> LavaEngineBlockEntity.serverTick(engine));
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
            // openEngineMenu decides whether anything opens; the result is SUCCESS on both sides
            // either way.
            openEngineMenu(level, pos, player);
            return InteractionResult.SUCCESS;
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                                  Player player, InteractionHand hand, BlockHitResult hitResult) {
            // Returning SUCCESS whatever is held ends the interaction here, so the held item's own
            // use, such as placing a block, does not run against the engine.
            openEngineMenu(level, pos, player);
            return ItemInteractionResult.SUCCESS;
        }

        private static void openEngineMenu(Level level, BlockPos pos, Player player) {
            // Only the server opens the menu; the client still reports success.
            if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
                return;
            }
            BlockEntity blockEntity = level.getBlockEntity(pos);
            // With no lava engine block entity at pos, for example after it was removed, no menu
            // opens.
            if (!(blockEntity instanceof LavaEngineBlockEntity engine)) {
                return;
            }
            // The position is written into the open packet for the client-side menu constructor.
            serverPlayer.openMenu(
                    new SimpleMenuProvider(
                            (containerId, playerInventory, menuPlayer) -> new LavaEngineMenu(containerId, playerInventory, pos, engine),
                            Component.translatable("container.enginarium.lava_engine")),
                    buffer -> buffer.writeBlockPos(pos));
        }
    }
}
