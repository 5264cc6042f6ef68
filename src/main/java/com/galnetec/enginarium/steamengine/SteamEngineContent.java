/*
 * Ties the steam engine block, its item and its block entity type to static fields that are filled
 * inside NeoForge registry callbacks, so they stay null until those callbacks have run. The item
 * and the block entity type both read STEAM_ENGINE, so the block callback must have run before
 * theirs. The nested block class defines four state properties, gives a ticker to server copies
 * only, and handles right-clicks by filling from a water bucket or opening a menu. When the block
 * is really removed, the block entity's contents are dropped.
 */
package com.galnetec.enginarium.steamengine;

import com.mojang.serialization.MapCodec;
import com.galnetec.enginarium.registry.ModCreativeTabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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

// Registers the steam engine block, its item and block entity, and adds the item to the creative tab.
@EventBusSubscriber(modid = "enginarium")
public final class SteamEngineContent {
    /**
     * Holds only static members and is never instantiated.
     */
    private SteamEngineContent() {
    }

    /**
     * All three registrations use the path "steam_engine", one in each of three different
     * registries.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", path);
    }

    /**
     * Reuses the vanilla six-direction facing property, so placement can face any side, including
     * UP and DOWN.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    /**
     * Reuses the vanilla LIT property, so in blockstate files this flag is named "lit", not
     * "active".
     */
    public static final BooleanProperty ACTIVE = BlockStateProperties.LIT;
    /**
     * Both integer properties allow 0 to 3 inclusive, so the block has 6 × 2 × 4 × 4 = 192 states
     * in total.
     */
    public static final IntegerProperty MOTION = IntegerProperty.create("motion", 0, 3);
    public static final IntegerProperty HEAT_STAGE = IntegerProperty.create("heat_stage", 0, 3);

    /**
     * Assigned only inside the register callbacks below, and null until then.
     */
    public static SteamEngineBlock STEAM_ENGINE;
    public static Item STEAM_ENGINE_ITEM;
    public static BlockEntityType<SteamEngineBlockEntity> STEAM_ENGINE_BLOCK_ENTITY;

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        event.register(Registries.BLOCK, helper -> {
            // The properties include noOcclusion, so neighbouring faces are still drawn behind
            // this block.
            STEAM_ENGINE = new SteamEngineBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .strength(3.5F)
                    .sound(SoundType.STONE)
                    .requiresCorrectToolForDrops()
                    .noOcclusion());
            helper.register(id("steam_engine"), STEAM_ENGINE);
        });
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            STEAM_ENGINE_ITEM = new BlockItem(STEAM_ENGINE, new Item.Properties());
            helper.register(id("steam_engine"), STEAM_ENGINE_ITEM);
        });
    }

    @SubscribeEvent
    public static void registerBlockEntity(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            // Passing null to build leaves the type without a data-fixer type; the type is only
            // valid on STEAM_ENGINE.
            STEAM_ENGINE_BLOCK_ENTITY = BlockEntityType.Builder.of(SteamEngineBlockEntity::new, STEAM_ENGINE).build(null);
            helper.register(id("steam_engine"), STEAM_ENGINE_BLOCK_ENTITY);
        });
    }

    @SubscribeEvent
    public static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // Every other tab returns early, so the item appears only in this one tab.
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) return;
        event.accept(STEAM_ENGINE_ITEM);
    }

    public static final class SteamEngineBlock extends BaseEntityBlock {
        /**
         * simpleCodec rebuilds the block from its properties alone.
         */
        public static final MapCodec<SteamEngineBlock> CODEC = simpleCodec(SteamEngineBlock::new);

        public SteamEngineBlock(BlockBehaviour.Properties properties) {
            super(properties);
            // Sets a default for every property added in createBlockStateDefinition; placement
            // then overrides FACING.
            registerDefaultState(stateDefinition.any()
                    .setValue(FACING, Direction.UP)
                    .setValue(ACTIVE, false)
                    .setValue(MOTION, 0)
                    .setValue(HEAT_STAGE, 0));
        }

        @Override
        protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FACING, ACTIVE, MOTION, HEAT_STAGE);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // FACING becomes the face that was clicked, so clicking the top of a block gives UP
            // and clicking a north face gives NORTH.
            return defaultBlockState()
                    .setValue(FACING, context.getClickedFace())
                    .setValue(ACTIVE, false)
                    .setValue(MOTION, 0)
                    .setValue(HEAT_STAGE, 0);
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            // Overrides BaseEntityBlock's default render shape, which is invisible; without this,
            // the block model would not be drawn.
            return RenderShape.MODEL;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new SteamEngineBlockEntity(pos, state);
        }

        @Nullable
        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                BlockEntityType<T> type) {
            // Client copies get no ticker, so serverTick runs only in server levels.
            if (level.isClientSide()) return null;
            // createTickerHelper returns the ticker only when the requested type is
            // STEAM_ENGINE_BLOCK_ENTITY, and null for any other type.
            return createTickerHelper(type, STEAM_ENGINE_BLOCK_ENTITY,
                    (l, p, s, be) -> SteamEngineBlockEntity.serverTick(be));
        }

        // Right-click with empty hand: open the GUI
        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                Player player, BlockHitResult hit) {
            // Returns SUCCESS on both sides; openMenu itself does nothing on the client.
            openMenu(level, pos, player);
            return InteractionResult.SUCCESS;
        }

        // Right-click with item: pour a water bucket into the tank if it fits, otherwise open the GUI
        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                Player player, InteractionHand hand, BlockHitResult hit) {
            if (stack.is(Items.WATER_BUCKET)) {
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof SteamEngineBlockEntity engine) {
                    // The tank takes water only when this call reports all 1000 accepted; a
                    // partial fit falls through to opening the menu.
                    int accepted = engine.receiveWater(1000, true);
                    if (accepted == 1000) {
                        // The client returns SUCCESS without changing anything, while the server
                        // adds the water and swaps the bucket.
                        if (!level.isClientSide()) {
                            engine.receiveWater(1000, false);
                            // Players in creative mode keep their water bucket.
                            if (!player.getAbilities().instabuild) {
                                player.setItemInHand(hand, new ItemStack(Items.BUCKET));
                            }
                        }
                        return ItemInteractionResult.SUCCESS;
                    }
                }
            }
            // This is reached by any other item, and by a water bucket whose 1000 units do not all
            // fit.
            openMenu(level, pos, player);
            return ItemInteractionResult.SUCCESS;
        }

        private static void openMenu(Level level, BlockPos pos, Player player) {
            if (level.isClientSide()) return;
            // Each guard returns without any message, so a non-server player or a missing or
            // mismatched block entity simply opens nothing.
            if (!(player instanceof ServerPlayer sp)) return;
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof SteamEngineBlockEntity engine)) return;
            // The buffer writer puts the block position into the extra data sent when the menu
            // opens.
            sp.openMenu(
                    new SimpleMenuProvider(
                            (id, inv, ply) -> new SteamEngineMenu(id, inv, pos, engine),
                            Component.translatable("container.enginarium.steam_engine")
                    ),
                    buf -> buf.writeBlockPos(pos)
            );
        }

        @Override
        protected void onRemove(BlockState state, Level removedLevel, BlockPos pos, BlockState newState,
                boolean movedByPiston) {
            // A change between states of this block, such as MOTION or HEAT_STAGE, keeps the
            // contents. Only real removal on the server drops them.
            if (state.is(newState.getBlock()) || !(removedLevel instanceof ServerLevel level)) {
                super.onRemove(state, removedLevel, pos, newState, movedByPiston);
                return;
            }
            // Contents are dropped before super.onRemove runs, while the block entity is still in
            // the level.
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof SteamEngineBlockEntity sb) {
                Containers.dropContents(level, pos, sb);
            }
            super.onRemove(state, level, pos, newState, movedByPiston);
        }
    }

}
