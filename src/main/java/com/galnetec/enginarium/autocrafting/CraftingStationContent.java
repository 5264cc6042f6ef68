/*
 * Registers the crafting station block, its block item and its block entity type through
 * RegisterEvent, and keeps each instance in a public static field. It also puts the item into one
 * creative tab. The item and the block entity type are both built from CRAFTING_STATION, so the
 * block handler must have run before their handlers. The nested CraftingStationBlock faces away
 * from the placing player and ticks its block entity on the server. Any right-click opens the
 * station menu, and when the block is replaced, the blank stencils in slot 0 are dropped.
 */
package com.galnetec.enginarium.autocrafting;

import com.mojang.serialization.MapCodec;
import com.galnetec.enginarium.registry.ModCreativeTabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "enginarium")
public final class CraftingStationContent {
    /**
     * Reuses the vanilla horizontal facing property, which has four values.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    private CraftingStationContent() {}

    /**
     * Builds keys in the enginarium namespace. The registration handlers use only their location
     * part.
     */
    private static ResourceKey<Block> blockKey(String id) {
        return ResourceKey.create(
                Registries.BLOCK,
                ResourceLocation.fromNamespaceAndPath("enginarium", id));
    }

    private static ResourceKey<Item> itemKey(String id) {
        return ResourceKey.create(
                Registries.ITEM,
                ResourceLocation.fromNamespaceAndPath("enginarium", id));
    }

    /**
     * Stays null until registerBlockEntities runs. The block entity constructor reads this field,
     * so no station entity can be created before then.
     */
    public static BlockEntityType<CraftingStationBlockEntity> CRAFTING_STATION_BLOCK_ENTITY;

    public static net.minecraft.world.level.block.Block CRAFTING_STATION;

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        // event.register runs the callback only when the event is for the given registry. The
        // three handlers can therefore listen to the same event type without clashing.
        event.register(Registries.BLOCK, registry -> {
            ResourceKey<Block> key = blockKey("crafting_station");

            // strength with one argument sets both hardness and blast resistance to 2.5.
            // noOcclusion lets neighbouring faces render behind a model that is not a full cube.
            // The block drops only when mined with the correct tool.
            CRAFTING_STATION = new CraftingStationBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.WOOD)
                            .strength(2.5F)
                            .noOcclusion()
                            .requiresCorrectToolForDrops());

            registry.register(key.location(), CRAFTING_STATION);
        });
    }

    public static Item CRAFTING_STATION_ITEM;

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, registry -> {
            ResourceKey<Item> key = itemKey("crafting_station");

            // Wraps CRAFTING_STATION, which must already be set by registerBlocks.
            CRAFTING_STATION_ITEM = new BlockItem(
                    CRAFTING_STATION,
                    new Item.Properties());

            registry.register(key.location(), CRAFTING_STATION_ITEM);
        });
    }

    @SuppressWarnings("deprecation")
    @SubscribeEvent
    public static void registerBlockEntities(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, registry -> {
            // The type is valid only for CRAFTING_STATION and builds entities through the
            // constructor reference. build(null) passes no data fixer type.
            CRAFTING_STATION_BLOCK_ENTITY = net.minecraft.world.level.block.entity.BlockEntityType.Builder
                    .of(CraftingStationBlockEntity::new, CRAFTING_STATION)
                    .build(null);

            registry.register(
                    ResourceLocation.fromNamespaceAndPath("enginarium", "crafting_station"),
                    CRAFTING_STATION_BLOCK_ENTITY);
        });
    }

    @SubscribeEvent
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The item is added only to this tab. Every other tab's event returns early.
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            return;
        }

        event.accept(CRAFTING_STATION_ITEM);
    }

    /**
     * The placed station block. It stores a horizontal facing, creates a
     * CraftingStationBlockEntity, and routes right-clicks to the menu.
     */
    public static final class CraftingStationBlock extends BaseEntityBlock {
        /**
         * simpleCodec rebuilds the block from its properties alone. codec() returns this instance.
         */
        public static final MapCodec<CraftingStationBlock> CODEC =
                simpleCodec(CraftingStationBlock::new);

        public CraftingStationBlock(BlockBehaviour.Properties properties) {
            super(properties);

            // NORTH is only the default state. Placement overwrites it through
            // getStateForPlacement.
            this.registerDefaultState(this.stateDefinition.any()
                    .setValue(FACING, Direction.NORTH));
        }

        @Override
        protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override
        protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
            // BaseEntityBlock renders invisibly unless this override returns MODEL, so the block
            // model is drawn.
            return RenderShape.MODEL;
        }

        @Override
        public @NotNull BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
            // The opposite of the player's horizontal look direction makes the front face the
            // player. A player looking north places a block that faces south.
            return this.defaultBlockState()
                    .setValue(FACING, context.getHorizontalDirection().getOpposite());
        }

        @Override
        protected void createBlockStateDefinition(
                StateDefinition.@NotNull Builder<Block, BlockState> builder) {
            builder.add(FACING);
        }

        @Override
        public net.minecraft.world.level.block.entity.@Nullable BlockEntity newBlockEntity(
                @NotNull BlockPos pos,
                @NotNull BlockState state) {
            return new CraftingStationBlockEntity(pos, state);
        }

        @Override
        public <T extends net.minecraft.world.level.block.entity.BlockEntity>
        net.minecraft.world.level.block.entity.@Nullable BlockEntityTicker<T> getTicker(
                @NotNull Level level,
                @NotNull BlockState state,
                @NotNull net.minecraft.world.level.block.entity.BlockEntityType<T> blockEntityType) {
            // No ticker is returned on the client. On the server, createTickerHelper returns null
            // unless the given type is CRAFTING_STATION_BLOCK_ENTITY.
            if (!(level instanceof ServerLevel)) {
                return null;
            }

            return createTickerHelper(
                    blockEntityType,
                    CRAFTING_STATION_BLOCK_ENTITY,
                    (world, pos, blockState, station) -> CraftingStationBlockEntity.serverTick(
                            (ServerLevel) world,
                            pos,
                            blockState,
                            station));
        }

        /**
         * An empty hand and a held item both open the menu and report success. Returning SUCCESS
         * from useItemOn keeps the held item's own use from running.
         */
        @Override
        protected @NotNull InteractionResult useWithoutItem(
                @NotNull BlockState state,
                @NotNull Level level,
                @NotNull BlockPos pos,
                @NotNull Player player,
                @NotNull BlockHitResult hitResult) {
            openMenu(level, pos, player);

            return InteractionResult.SUCCESS;
        }

        @Override
        protected @NotNull ItemInteractionResult useItemOn(
                @NotNull ItemStack stack,
                @NotNull BlockState state,
                @NotNull Level level,
                @NotNull BlockPos pos,
                @NotNull Player player,
                @NotNull InteractionHand hand,
                @NotNull BlockHitResult hitResult) {
            openMenu(level, pos, player);

            return ItemInteractionResult.SUCCESS;
        }

        /**
         * Acts only on the server with a ServerPlayer, and only when a station block entity sits
         * at pos. The menu's extra data is the block position.
         */
        private static void openMenu(Level level, BlockPos pos, Player player) {
            if (level.isClientSide()) {
                return;
            }

            if (!(player instanceof ServerPlayer serverPlayer)) {
                return;
            }

            net.minecraft.world.level.block.entity.BlockEntity blockEntity = level.getBlockEntity(pos);

            if (!(blockEntity instanceof CraftingStationBlockEntity station)) {
                return;
            }

            serverPlayer.openMenu(
                    new SimpleMenuProvider(
                            (containerId, playerInventory, menuPlayer) ->
                                    new CraftingStationMenu(containerId, playerInventory, pos, station),
                            Component.translatable("container.enginarium.crafting_station")),
                    buffer -> buffer.writeBlockPos(pos));
        }

        @Override
        protected void onRemove(
                @NotNull BlockState state,
                @NotNull Level level,
                @NotNull BlockPos pos,
                @NotNull BlockState newState,
                boolean movedByPiston) {
            // Runs the drop logic only when the block actually changes to another block, not on a
            // state change of the same block.
            if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel) {
                net.minecraft.world.level.block.entity.BlockEntity blockEntity =
                        serverLevel.getBlockEntity(pos);

                if (blockEntity instanceof CraftingStationBlockEntity station) {
                    // Only the blank stencils drop, before super.onRemove, which removes the block
                    // entity. The ghost pattern and the encoded preview are copies, not items.
                    net.minecraft.world.Containers.dropItemStack(serverLevel, pos.getX(), pos.getY(), pos.getZ(),
                            station.getItem(CraftingStationBlockEntity.SLOT_BLANK_STENCIL));
                }

                super.onRemove(state, level, pos, newState, movedByPiston);
                return;
            }

            super.onRemove(state, level, pos, newState, movedByPiston);
        }
    }
}
