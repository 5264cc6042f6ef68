/*
 * Registers the sawmill block, its block item and its block entity type through RegisterEvent, and
 * lists the item in one creative tab. The static fields are filled in by these handlers. The item
 * and block entity handlers read SAWMILL, so they depend on the block registry having been
 * processed first. SawmillBlock carries a facing and an ACTIVE property, attaches a ticker only on
 * the server, opens the sawmill menu on any click, and drops the inventory when the block is
 * replaced by a different one.
 */
package com.galnetec.enginarium.machine;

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
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "enginarium")
public final class SawmillContent {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * ACTIVE reuses the vanilla LIT property. The block entity's server tick turns it on while
     * processing.
     */
    public static final BooleanProperty ACTIVE = BlockStateProperties.LIT;

    public static Block SAWMILL;
    public static Item SAWMILL_ITEM;
    public static BlockEntityType<SawmillBlockEntity> SAWMILL_BLOCK_ENTITY;

    private SawmillContent() {
    }

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        event.register(Registries.BLOCK, helper -> {
            SAWMILL = new SawmillBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5F)
                    .requiresCorrectToolForDrops());
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "sawmill"), SAWMILL);
        });
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            SAWMILL_ITEM = new BlockItem(SAWMILL, new Item.Properties());
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "sawmill"), SAWMILL_ITEM);
        });
    }

    @SubscribeEvent
    public static void registerBlockEntities(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            // The null argument means no data-fixer type is attached. The type is valid only for
            // the SAWMILL block.
            SAWMILL_BLOCK_ENTITY = BlockEntityType.Builder.of(SawmillBlockEntity::new, SAWMILL).build(null);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "sawmill"), SAWMILL_BLOCK_ENTITY);
        });
    }

    @SubscribeEvent
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The item is added to this one tab only. Every other tab's build event is ignored.
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            return;
        }
        event.accept(SAWMILL_ITEM);
    }

    public static final class SawmillBlock extends BaseEntityBlock {
        /**
         * The codec rebuilds the block from its properties, which is what codec() hands back.
         */
        public static final MapCodec<SawmillBlock> CODEC = simpleCodec(SawmillBlock::new);

        public SawmillBlock(Properties properties) {
            super(properties);
            // A new block starts facing north and inactive until placement or the tick sets
            // otherwise.
            registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(ACTIVE, false));
        }

        @Override
        protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            // MODEL is returned so the block renders through its block model instead of
            // BaseEntityBlock's invisible default.
            return RenderShape.MODEL;
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // The front faces the placing player, opposite to the direction they are looking.
            return defaultBlockState()
                    .setValue(FACING, context.getHorizontalDirection().getOpposite())
                    .setValue(ACTIVE, false);
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FACING, ACTIVE);
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new SawmillBlockEntity(pos, state);
        }

        @Nullable
        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            // No ticker is returned on the client, so the cast to ServerLevel below always holds.
            // createTickerHelper yields null if the type is not the sawmill's.
            if (!(level instanceof ServerLevel)) {
                return null;
            }
            return createTickerHelper(type, SAWMILL_BLOCK_ENTITY,
                    (blockLevel, blockPos, blockState, blockEntity) -> SawmillBlockEntity.serverTick(
                            (ServerLevel) blockLevel, blockPos, blockState, blockEntity));
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
            // A bare-hand click always opens the menu and reports success.
            openSawmillMenu(level, pos, player);
            return InteractionResult.SUCCESS;
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                                  Player player, InteractionHand hand, BlockHitResult hitResult) {
            // A click with an item also opens the menu, and returning SUCCESS keeps the held
            // item's own use from running.
            openSawmillMenu(level, pos, player);
            return ItemInteractionResult.SUCCESS;
        }

        private static void openSawmillMenu(Level level, BlockPos pos, Player player) {
            // The menu is opened only on the server, which then sends it to the client.
            if (level.isClientSide()) {
                return;
            }
            if (player instanceof ServerPlayer serverPlayer) {
                BlockEntity blockEntity = level.getBlockEntity(pos);
                if (blockEntity instanceof SawmillBlockEntity sawmill) {
                    // The menu is bound to the block entity found at the position, and the
                    // position is written into the extra data that goes with the open request.
                    serverPlayer.openMenu(
                            new SimpleMenuProvider(
                                    (containerId, playerInventory, menuPlayer) -> new SawmillMenu(
                                            containerId, playerInventory, pos, sawmill),
                                    Component.translatable("container.enginarium.sawmill")),
                            buffer -> buffer.writeBlockPos(pos));
                }
            }
        }

        @Override
        protected void onRemove(BlockState state, Level removedLevel, BlockPos pos, BlockState newState, boolean movedByPiston) {
            // A change that keeps the same block, such as the tick toggling ACTIVE, must not drop
            // anything. Without this check the inventory would spill every time processing starts
            // or stops. Client levels also skip dropping.
            if (state.is(newState.getBlock()) || !(removedLevel instanceof ServerLevel level)) {
                super.onRemove(state, removedLevel, pos, newState, movedByPiston);
                return;
            }

            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof SawmillBlockEntity sawmill) {
                // Drops every slot's stack at the position before the block entity is removed by
                // the super call.
                Containers.dropContents(level, pos, sawmill);
            }
            super.onRemove(state, level, pos, newState, movedByPiston);
        }
    }
}
