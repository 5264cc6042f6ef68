/*
 * Registers the quarry block, its item and its block entity type, adds the item to a creative tab,
 * and defines the block's behaviour. When the block is placed on the server, it looks for an
 * activated marker beside it and hands the marker network's positions to the quarry block entity.
 * If the quarry accepts them, the block reports the area to the placer and breaks the markers as
 * drops. On removal by a player or otherwise, the block entity clears its temporary structure and
 * drops buffered output. Ticking runs only on the server and delegates to
 * QuarryBlockEntity.serverTick.
 */
package com.galnetec.enginarium.quarry;

import com.mojang.serialization.MapCodec;
import com.galnetec.enginarium.marker.MarkerBlockEntity;
import com.galnetec.enginarium.registry.ModCreativeTabs;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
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
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "enginarium")
public final class QuarryContent {
    /**
     * ACTIVE is the vanilla lit property under another name, so anything reading lit sees the same
     * value.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty ACTIVE = BlockStateProperties.LIT;

    /**
     * Filled in by the register handlers below; they stay null until their registry events fire.
     */
    public static QuarryBlock QUARRY;
    public static Item QUARRY_ITEM;
    public static BlockEntityType<QuarryBlockEntity> QUARRY_BLOCK_ENTITY;

    private QuarryContent() {
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", name);
    }

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        event.register(Registries.BLOCK, helper -> {
            QUARRY = new QuarryBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(4.0F, 10.0F)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops());
            helper.register(id("quarry"), QUARRY);
        });
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            // Uses QUARRY, so it relies on the block registry event running first, which NeoForge
            // does by registering blocks before items.
            QUARRY_ITEM = new BlockItem(QUARRY, new Item.Properties());
            helper.register(id("quarry"), QUARRY_ITEM);
        });
    }

    @SubscribeEvent
    public static void registerBlockEntity(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            // Binds the type to the quarry block as its only valid block; null is passed for the
            // data-fixer type.
            QUARRY_BLOCK_ENTITY = BlockEntityType.Builder.of(QuarryBlockEntity::new, QUARRY).build(null);
            helper.register(id("quarry"), QUARRY_BLOCK_ENTITY);
        });
    }

    @SubscribeEvent
    public static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // The event fires for every tab; only the mod's tab receives the item.
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            return;
        }
        event.accept(QUARRY_ITEM);
    }

    public static final class QuarryBlock extends BaseEntityBlock {
        public static final MapCodec<QuarryBlock> CODEC = simpleCodec(QuarryBlock::new);

        public QuarryBlock(BlockBehaviour.Properties properties) {
            super(properties);
            registerDefaultState(stateDefinition.any()
                    .setValue(FACING, Direction.NORTH)
                    .setValue(ACTIVE, false));
        }

        @Override
        protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FACING, ACTIVE);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // Faces the block toward the placing player, so a player looking north places it
            // facing south. It always starts inactive.
            return defaultBlockState()
                    .setValue(FACING, context.getHorizontalDirection().getOpposite())
                    .setValue(ACTIVE, false);
        }

        @Override
        public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
            super.setPlacedBy(level, pos, state, placer, stack);
            // Marker lookup and area setup happen only on the server, which also supplies the
            // ServerLevel needed below.
            if (level.isClientSide() || !(level instanceof ServerLevel serverLevel)) return;

            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (!(blockEntity instanceof QuarryBlockEntity quarry)) return;

            // Checks the four horizontal neighbours in turn. The first activated marker whose
            // network the quarry accepts wins and the method returns, so at most one network is
            // consumed. A network that configureMarkerArea rejects is left in place, and the next
            // neighbour is tried.
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos markerPos = pos.relative(direction);
                BlockEntity markerEntity = level.getBlockEntity(markerPos);
                if (!(markerEntity instanceof MarkerBlockEntity marker) || !marker.isActivated()) continue;

                Set<BlockPos> positions = marker.getConnectedNetworkPositions(serverLevel);
                if (!quarry.configureMarkerArea(positions)) continue;

                if (placer instanceof Player player) {
                    sendMarkerAreaMessage(player, positions);
                }

                // The markers are broken only after the area was accepted and the message sent.
                breakAndDropMarkerNetwork(serverLevel, positions);
                return;
            }
        }

        private static void breakAndDropMarkerNetwork(ServerLevel level, Set<BlockPos> positions) {
            // Iterates an immutable copy, so the loop does not depend on the given set staying
            // unchanged while markers are destroyed. Positions that no longer hold a marker are
            // skipped, and each marker drops as an item.
            for (BlockPos markerPos : Set.copyOf(positions)) {
                if (level.getBlockEntity(markerPos) instanceof MarkerBlockEntity) {
                    level.destroyBlock(markerPos, true);
                }
            }
        }

        private static void sendMarkerAreaMessage(Player player, Set<BlockPos> positions) {
            if (positions == null || positions.isEmpty()) return;

            // Builds the markers' bounding box in X and Z from their extreme coordinates.
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int minZ = Integer.MAX_VALUE;
            int maxZ = Integer.MIN_VALUE;

            for (BlockPos markerPos : positions) {
                minX = Math.min(minX, markerPos.getX());
                maxX = Math.max(maxX, markerPos.getX());
                minZ = Math.min(minZ, markerPos.getZ());
                maxZ = Math.max(maxZ, markerPos.getZ());
            }

            int width = maxX - minX + 1;
            int depth = maxZ - minZ + 1;
            // floorDiv puts negative coordinates in the correct chunk. For example, X from -5 to
            // 20 gives width 26 and chunks -1 to 1, so chunkWidth is 3. With Z from 0 to 15, the
            // message reads 26 x 16 blocks | 3 chunks (3 x 1).
            int minChunkX = Math.floorDiv(minX, 16);
            int maxChunkX = Math.floorDiv(maxX, 16);
            int minChunkZ = Math.floorDiv(minZ, 16);
            int maxChunkZ = Math.floorDiv(maxZ, 16);
            int chunkWidth = maxChunkX - minChunkX + 1;
            int chunkDepth = maxChunkZ - minChunkZ + 1;
            int chunks = chunkWidth * chunkDepth;
            player.sendSystemMessage(Component.literal(
                    "Quarry area set: " + width + " x " + depth + " blocks | "
                            + chunks + " chunk" + (chunks == 1 ? "" : "s")
                            + " (" + chunkWidth + " x " + chunkDepth + ")"
            ));
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            return RenderShape.MODEL;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new QuarryBlockEntity(pos, state);
        }

        @Override
        public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
            // Runs when a player breaks the block, while the block entity can still be read.
            if (!level.isClientSide() && level instanceof ServerLevel serverLevel) {
                BlockEntity blockEntity = level.getBlockEntity(pos);
                if (blockEntity instanceof QuarryBlockEntity quarry) {
                    quarry.removeTemporaryStructure(serverLevel);
                    quarry.dropBufferedOutput(serverLevel);
                }
            }
            return super.playerWillDestroy(level, pos, state, player);
        }

        @Override
        protected void onRemove(BlockState state, Level removedLevel, BlockPos pos, BlockState newState, boolean movedByPiston) {
            // Cleanup runs only when the block is replaced by a different block, not when just
            // FACING or ACTIVE changes, and it also covers removals that don't go through a
            // player. It happens before super.onRemove, which removes the block entity.
            if (!state.is(newState.getBlock()) && removedLevel instanceof ServerLevel level) {
                BlockEntity blockEntity = level.getBlockEntity(pos);
                if (blockEntity instanceof QuarryBlockEntity quarry) {
                    quarry.removeTemporaryStructure(level);
                    quarry.dropBufferedOutput(level);
                }
                super.onRemove(state, level, pos, newState, movedByPiston);
                return;
            }

            super.onRemove(state, removedLevel, pos, newState, movedByPiston);
        }

        @Nullable
        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            // Returns no ticker on the client, which lets the ticker below cast the level to
            // ServerLevel. createTickerHelper returns null for any type other than
            // QUARRY_BLOCK_ENTITY.
            if (level.isClientSide()) return null;
            return createTickerHelper(type, QUARRY_BLOCK_ENTITY, (world, blockPos, blockState, quarry) ->
                    QuarryBlockEntity.serverTick((ServerLevel) world, blockPos, blockState, quarry));
        }
    }
}
