/*
 * Registers the electric furnace block, its block item and its block entity type through NeoForge
 * registry events, all under the one id enginarium:electric_furnace. It also adds the item to one
 * creative tab. The registered instances are kept in static fields, and the item and block entity
 * type read ELECTRIC_FURNACE, so the block registry must be handled first. The nested block class
 * defines the facing and active states, gives server levels a ticker that drives the block entity,
 * opens the furnace menu on use, and drops the inventory when the block is really removed.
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
public final class ElectricFurnaceContent {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	/**
	 * ACTIVE reuses the vanilla lit property, so the model files see it as lit. serverTick sets it
	 * to match whether the furnace processed that tick.
	 */
	public static final BooleanProperty ACTIVE = BlockStateProperties.LIT;

	/**
	 * These fields stay null until their registry events have run, so any read before registration
	 * gets null.
	 */
	public static Block ELECTRIC_FURNACE;
	public static Item ELECTRIC_FURNACE_ITEM;
	public static BlockEntityType<ElectricFurnaceBlockEntity> ELECTRIC_FURNACE_BLOCK_ENTITY;

	private ElectricFurnaceContent() {
	}

	@SubscribeEvent
	public static void registerBlocks(RegisterEvent event) {
		event.register(Registries.BLOCK, helper -> {
			ELECTRIC_FURNACE = new ElectricFurnaceBlock(BlockBehaviour.Properties.of()
					.mapColor(MapColor.METAL)
					.strength(3.5F)
					.requiresCorrectToolForDrops());

			helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "electric_furnace"), ELECTRIC_FURNACE);
		});
	}

	@SubscribeEvent
	public static void registerItems(RegisterEvent event) {
		event.register(Registries.ITEM, helper -> {
			ELECTRIC_FURNACE_ITEM = new BlockItem(ELECTRIC_FURNACE, new Item.Properties());

			helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "electric_furnace"), ELECTRIC_FURNACE_ITEM);
		});
	}

	@SubscribeEvent
	public static void registerBlockEntities(RegisterEvent event) {
		event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
			// The type is bound only to ELECTRIC_FURNACE, so a furnace block entity can exist only
			// at that block.
			ELECTRIC_FURNACE_BLOCK_ENTITY = BlockEntityType.Builder.of(
					ElectricFurnaceBlockEntity::new,
					ELECTRIC_FURNACE
			).build(null);

			helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "electric_furnace"), ELECTRIC_FURNACE_BLOCK_ENTITY);
		});
	}

	@SubscribeEvent
	public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
		// The event fires once per tab, and the item is added only to the inventory manager tab.
		if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
			return;
		}

		event.accept(ELECTRIC_FURNACE_ITEM);
	}

	public static final class ElectricFurnaceBlock extends BaseEntityBlock {
		/**
		 * Built with simpleCodec, so the codec carries only the block properties that the
		 * constructor takes.
		 */
		public static final MapCodec<ElectricFurnaceBlock> CODEC = simpleCodec(ElectricFurnaceBlock::new);

		public ElectricFurnaceBlock(BlockBehaviour.Properties properties) {
			super(properties);
			// A new block faces north and is not active until placement or ticking changes it.
			registerDefaultState(stateDefinition.any()
					.setValue(FACING, Direction.NORTH)
					.setValue(ACTIVE, false));
		}

		@Override
		protected MapCodec<? extends BaseEntityBlock> codec() {
			return CODEC;
		}

		@Override
		protected RenderShape getRenderShape(BlockState state) {
			return RenderShape.MODEL;
		}

		@Override
		public BlockState getStateForPlacement(BlockPlaceContext context) {
			// Facing is the reverse of the player's horizontal look direction, so the front points
			// at whoever placed it.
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
			return new ElectricFurnaceBlockEntity(pos, state);
		}

		@Nullable
		@Override
		public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
				Level level,
				BlockState state,
				BlockEntityType<T> type
		) {
			// Client levels get no ticker, so all processing and state changes happen on the
			// server. The cast to ServerLevel in the lambda relies on this check.
			if (!(level instanceof ServerLevel)) {
				return null;
			}

			// The helper returns a ticker only when the requested type is the furnace's block
			// entity type, and null otherwise.
			return createTickerHelper(
					type,
					ELECTRIC_FURNACE_BLOCK_ENTITY,
					(tickLevel, pos, tickState, furnace) -> ElectricFurnaceBlockEntity.serverTick(
							(ServerLevel) tickLevel,
							pos,
							tickState,
							furnace
					)
			);
		}

		@Override
		protected InteractionResult useWithoutItem(
				BlockState state,
				Level level,
				BlockPos pos,
				Player player,
				BlockHitResult hitResult
		) {
			openMenu(level, pos, player);
			return InteractionResult.SUCCESS;
		}

		/**
		 * Using any held item on the block opens the menu and reports success, so the item's own
		 * use on this block does not run.
		 */
		@Override
		protected ItemInteractionResult useItemOn(
				ItemStack stack,
				BlockState state,
				Level level,
				BlockPos pos,
				Player player,
				InteractionHand hand,
				BlockHitResult hitResult
		) {
			openMenu(level, pos, player);
			return ItemInteractionResult.SUCCESS;
		}

		/**
		 * Each check returns quietly: the client side, a non-server player, or a missing or
		 * foreign block entity opens nothing. The block position is written as the menu's extra
		 * data.
		 */
		private static void openMenu(Level level, BlockPos pos, Player player) {
			if (level.isClientSide()) {
				return;
			}

			if (!(player instanceof ServerPlayer serverPlayer)) {
				return;
			}

			BlockEntity be = level.getBlockEntity(pos);

			if (!(be instanceof ElectricFurnaceBlockEntity furnace)) {
				return;
			}

			serverPlayer.openMenu(new SimpleMenuProvider(
					(containerId, inventory, menuPlayer) -> new ElectricFurnaceMenu(
							containerId,
							inventory,
							pos,
							furnace
					),
					Component.translatable("container.enginarium.electric_furnace")
			), buffer -> buffer.writeBlockPos(pos));
		}

		@Override
		protected void onRemove(
				BlockState state,
				Level removedLevel,
				BlockPos pos,
				BlockState newState,
				boolean movedByPiston
		) {
			// A change between states of this block, such as ACTIVE toggling, keeps the contents.
			// Only real removal on the server drops them.
			if (state.is(newState.getBlock()) || !(removedLevel instanceof ServerLevel level)) {
				super.onRemove(state, removedLevel, pos, newState, movedByPiston);
				return;
			}

			// The block entity is read before super.onRemove, so dropContents can still walk its
			// two slots and spill them at the position.
			BlockEntity be = level.getBlockEntity(pos);

			if (be instanceof ElectricFurnaceBlockEntity furnace) {
				Containers.dropContents(level, pos, furnace);
			}

			super.onRemove(state, level, pos, newState, movedByPiston);
		}
	}
}
