/*
 * Registers the macerator block, its BlockItem and its block entity type under one id through
 * RegisterEvent handlers, and lists the item in a creative tab. The item and block entity type
 * handlers read the MACERATOR field that the block handler sets, so they depend on block
 * registration having run first. The nested block class defines horizontal facing and an active
 * flag. It runs MaceratorBlockEntity.serverTick only on the server and opens the macerator menu on
 * use. When it is replaced by a different block, it drops the stored items.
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

/**
 * Macerator block registration.
 */
@EventBusSubscriber(modid = "enginarium")
public final class MaceratorContent
{
    /**
     * Both properties reuse vanilla definitions. ACTIVE is the standard LIT property, which
     * serverTick toggles while the machine is processing.
     */
    public static final EnumProperty<Direction> FACING =
        BlockStateProperties.HORIZONTAL_FACING;

    public static final BooleanProperty ACTIVE =
        BlockStateProperties.LIT;

    /**
     * These fields stay null until their registration handler runs. Code reading them, such as the
     * creative-tab handler or the block entity constructor, assumes registration has completed.
     */
    public static Block MACERATOR;
    public static Item MACERATOR_ITEM;
    public static BlockEntityType<MaceratorBlockEntity>
        MACERATOR_BLOCK_ENTITY;

    private MaceratorContent()
    {
    }

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event)
    {
        event.register(
            Registries.BLOCK,
            helper ->
            {
                MACERATOR =
                    new MaceratorBlock(
                        BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(3.5F)
                            .requiresCorrectToolForDrops());

                helper.register(
                    ResourceLocation.fromNamespaceAndPath(
                        "enginarium",
                        "macerator"),
                    MACERATOR);
            });
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event)
    {
        event.register(
            Registries.ITEM,
            helper ->
            {
                MACERATOR_ITEM =
                    new BlockItem(
                        MACERATOR,
                        new Item.Properties());

                helper.register(
                    ResourceLocation.fromNamespaceAndPath(
                        "enginarium",
                        "macerator"),
                    MACERATOR_ITEM);
            });
    }

    @SubscribeEvent
    public static void registerBlockEntities(RegisterEvent event)
    {
        event.register(
            Registries.BLOCK_ENTITY_TYPE,
            helper ->
            {
                // The type is valid only on MACERATOR blocks, and null means no data-fixer type is
                // attached.
                MACERATOR_BLOCK_ENTITY =
                    BlockEntityType.Builder.of(
                        MaceratorBlockEntity::new,
                        MACERATOR)
                        .build(null);

                helper.register(
                    ResourceLocation.fromNamespaceAndPath(
                        "enginarium",
                        "macerator"),
                    MACERATOR_BLOCK_ENTITY);
            });
    }

    /**
     * Adds the item only when the inventory-manager tab is being built; every other tab is
     * skipped.
     */
    @SubscribeEvent
    public static void addToCreativeTab(
        BuildCreativeModeTabContentsEvent event)
    {
        if (event.getTab()
            != ModCreativeTabs.INVENTORY_MANAGER_TAB.get())
        {
            return;
        }

        event.accept(MACERATOR_ITEM);
    }

    public static final class MaceratorBlock extends BaseEntityBlock
    {
        public static final MapCodec<MaceratorBlock> CODEC =
            simpleCodec(MaceratorBlock::new);

        public MaceratorBlock(BlockBehaviour.Properties properties)
        {
            super(properties);

            // A fresh block faces north and starts inactive until placement or the ticker changes
            // it.
            registerDefaultState(
                stateDefinition.any()
                    .setValue(FACING, Direction.NORTH)
                    .setValue(ACTIVE, false));
        }

        @Override
        protected MapCodec<? extends BaseEntityBlock> codec()
        {
            return CODEC;
        }

        @Override
        protected RenderShape getRenderShape(BlockState state)
        {
            return RenderShape.MODEL;
        }

        /**
         * The front is turned opposite to the placer's horizontal look direction, so it faces the
         * player.
         */
        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context)
        {
            return defaultBlockState()
                .setValue(FACING,
                    context.getHorizontalDirection().getOpposite())
                .setValue(ACTIVE, false);
        }

        @Override
        protected void createBlockStateDefinition(
            StateDefinition.Builder<Block, BlockState> builder)
        {
            builder.add(FACING, ACTIVE);
        }

        @Override
        public BlockEntity newBlockEntity(
            BlockPos pos,
            BlockState state)
        {
            return new MaceratorBlockEntity(pos, state);
        }

        /**
         * Clients get no ticker, so all processing happens on the server. createTickerHelper
         * yields a ticker only when the requested type is MACERATOR_BLOCK_ENTITY.
         */
        @Override
        public @Nullable <T extends BlockEntity> BlockEntityTicker<T>
        getTicker(
            Level level,
            BlockState state,
            BlockEntityType<T> type)
        {
            if (!(level instanceof ServerLevel))
            {
                return null;
            }

            return createTickerHelper(
                type,
                MACERATOR_BLOCK_ENTITY,
                (tickerLevel, pos, tickerState, blockEntity) ->
                    MaceratorBlockEntity.serverTick(
                        (ServerLevel) tickerLevel,
                        pos,
                        tickerState,
                        blockEntity));
        }

        @Override
        protected InteractionResult useWithoutItem(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hitResult)
        {
            openMaceratorMenu(level, pos, player);
            return InteractionResult.SUCCESS;
        }

        /**
         * Clicking with any held item still opens the menu and reports success, so held items are
         * never applied to this block.
         */
        @Override
        protected ItemInteractionResult useItemOn(
            ItemStack stack,
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hitResult)
        {
            openMaceratorMenu(level, pos, player);
            return ItemInteractionResult.SUCCESS;
        }

        /**
         * Does nothing on the client, for a non-server player, or when the position no longer
         * holds a macerator. The block position is written into the open-menu buffer so the client
         * side can locate the block.
         */
        private static void openMaceratorMenu(
            Level level,
            BlockPos pos,
            Player player)
        {
            if (level.isClientSide())
            {
                return;
            }

            if (!(player instanceof ServerPlayer serverPlayer))
            {
                return;
            }

            var blockEntity =
                level.getBlockEntity(pos);

            if (!(blockEntity
                instanceof MaceratorBlockEntity macerator))
            {
                return;
            }

            serverPlayer.openMenu(
                new SimpleMenuProvider(
                    (id, inventory, p) ->
                        new MaceratorMenu(
                            id,
                            inventory,
                            pos,
                            macerator),
                    Component.translatable(
                        "container.enginarium.macerator")),
                buffer -> buffer.writeBlockPos(pos));
        }

        /**
         * Contents drop only when the block itself changes, not on a state-only change. This
         * matters because serverTick's ACTIVE toggle replaces the state with the same block, which
         * must not spill the inventory.
         */
        @Override
        protected void onRemove(
            BlockState state,
            Level removedLevel,
            BlockPos pos,
            BlockState newState,
            boolean movedByPiston)
        {
            if (!state.is(newState.getBlock())
                && removedLevel instanceof ServerLevel level)
            {
                var blockEntity =
                    level.getBlockEntity(pos);

                if (blockEntity instanceof MaceratorBlockEntity macerator)
                {
                    // Items are dropped before super.onRemove runs, while the block entity is
                    // still present to read from.
                    Containers.dropContents(
                        level,
                        pos,
                        macerator);
                }

                super.onRemove(
                    state,
                    level,
                    pos,
                    newState,
                    movedByPiston);

                return;
            }

            super.onRemove(
                state,
                removedLevel,
                pos,
                newState,
                movedByPiston);
        }
    }
}
