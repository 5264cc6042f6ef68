/*
 * Registers the iron furnace block, its block item and its block entity type through NeoForge
 * registry events, and adds the item to a mod creative tab. The static fields are filled inside
 * those callbacks, and later registrations read earlier ones: the item and the block entity type
 * both use IRON_FURNACE, so the block must be registered first. The nested block class defines a
 * horizontally facing, lit or unlit furnace that creates IronFurnaceBlockEntity, ticks it only on
 * the server, opens its menu on right-click and drops its contents when replaced by another block.
 */
package com.galnetec.enginarium.machine;

import com.mojang.serialization.MapCodec;
import com.galnetec.enginarium.registry.ModCreativeTabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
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
public final class IronFurnaceContent {
    /**
     * Reuses the vanilla properties, so the vanilla furnace update that sets LIT works on this
     * block.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    
    /**
     * Null until the matching registry callback runs.
     */
    public static Block IRON_FURNACE;
    public static Item IRON_FURNACE_ITEM;
    public static BlockEntityType<IronFurnaceBlockEntity> IRON_FURNACE_BLOCK_ENTITY;

    private IronFurnaceContent() {
    }

    private static ResourceKey<Block> blockKey(String id) {
        return ResourceKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("enginarium", id));
    }

    private static ResourceKey<Item> itemKey(String id) {
        return ResourceKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("enginarium", id));
    }

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        event.register(Registries.BLOCK, helper -> {
            ResourceKey<Block> key = blockKey("iron_furnace");
            // Strength 3.5 sets both hardness and blast resistance; requiresCorrectToolForDrops
            // means nothing drops unless a suitable tool, decided by block tags, is used.
            IRON_FURNACE = new IronFurnaceBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(3.5F)
                            .requiresCorrectToolForDrops()
            );
            helper.register(key.location(), IRON_FURNACE);
        });
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            ResourceKey<Item> key = itemKey("iron_furnace");
            // IRON_FURNACE must already be set here; NeoForge fires the block registry before the
            // item registry.
            IRON_FURNACE_ITEM = new BlockItem(IRON_FURNACE, new Item.Properties());
            helper.register(key.location(), IRON_FURNACE_ITEM);
        });
    }

    @SubscribeEvent
    public static void registerBlockEntities(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            // build(null) passes no data fixer type; the type is valid only on IRON_FURNACE, and
            // reusing the block's id is allowed because each registry has its own ids.
            IRON_FURNACE_BLOCK_ENTITY = BlockEntityType.Builder.of(IronFurnaceBlockEntity::new, IRON_FURNACE).build(null);
            helper.register(
                    ResourceLocation.fromNamespaceAndPath("enginarium", "iron_furnace"),
                    IRON_FURNACE_BLOCK_ENTITY
            );
        });
    }

    @SubscribeEvent
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Every tab other than INVENTORY_MANAGER_TAB is skipped.
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            return;
        }
        event.accept(IRON_FURNACE_ITEM);
    }

    public static final class IronFurnaceBlock extends BaseEntityBlock {
        /**
         * simpleCodec rebuilds the block from its Properties alone, matching the single-argument
         * constructor.
         */
        public static final MapCodec<IronFurnaceBlock> CODEC = simpleCodec(IronFurnaceBlock::new);

        public IronFurnaceBlock(BlockBehaviour.Properties properties) {
            super(properties);
            // Default state faces north and is unlit; both properties come from
            // createBlockStateDefinition, which the Block constructor runs before this line.
            registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
        }

        @Override
        protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            // BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the
            // block model to be drawn.
            return RenderShape.MODEL;
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // The front faces the player: placing while looking north gives a furnace facing
            // south.
            return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()).setValue(LIT, false);
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FACING, LIT);
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new IronFurnaceBlockEntity(pos, state);
        }

        @Nullable
        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            // Client levels get no ticker, so the furnace updates only on the server, and the cast
            // below depends on this check.
            if (!(level instanceof ServerLevel)) {
                return null;
            }
            // createTickerHelper returns null unless the requested type is
            // IRON_FURNACE_BLOCK_ENTITY.
            return createTickerHelper(type, IRON_FURNACE_BLOCK_ENTITY,
                    (tickLevel, tickPos, tickState, furnace) -> IronFurnaceBlockEntity.serverTick((ServerLevel) tickLevel, tickPos, tickState, furnace));
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
            // SUCCESS is returned on both sides, though only the server actually opens the menu.
            openMenu(level, pos, player);
            return InteractionResult.SUCCESS;
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
            // The menu opens even with an item in hand, so held items are never used on this
            // block.
            openMenu(level, pos, player);
            return ItemInteractionResult.SUCCESS;
        }

        private static void openMenu(Level level, BlockPos pos, Player player) {
            // The client stops here; the server opens the menu and the client screen follows from
            // that.
            if (level.isClientSide()) {
                return;
            }
            if (player instanceof ServerPlayer serverPlayer) {
                BlockEntity blockEntity = level.getBlockEntity(pos);
                // Nothing opens if the block entity is missing or of another type.
                if (blockEntity instanceof IronFurnaceBlockEntity furnace) {
                    serverPlayer.openMenu(furnace);
                }
            }
        }

        @Override
        protected void onRemove(BlockState state, Level removedLevel, BlockPos pos, BlockState newState, boolean movedByPiston) {
            // Drops happen only on the server and only when the block is replaced by a different
            // block, not on state changes such as LIT toggling; they must run before
            // super.onRemove removes the block entity.
            if (!state.is(newState.getBlock()) && removedLevel instanceof ServerLevel level) {
                BlockEntity blockEntity = level.getBlockEntity(pos);
                if (blockEntity instanceof IronFurnaceBlockEntity furnace) {
                    Containers.dropContents(level, pos, furnace);
                }
            }
            super.onRemove(state, removedLevel, pos, newState, movedByPiston);
        }
    }
}
