/*
 * Registers the pump's blocks, items and block entity type in RegisterEvent handlers, and adds its
 * items to the mod's creative tab. Each handler fills a public static field that later handlers
 * and the nested classes read, so items and the block entity type depend on the blocks already
 * being set. The pump block ticks its block entity on the server and opens a menu when used. The
 * tube block has no item and only shows fluid, length and tip state; tank and pump items carry
 * fixed literal names.
 */
package com.galnetec.enginarium.pump;

import com.galnetec.enginarium.fluidpipe.FluidPipeBlockEntity;
import com.mojang.serialization.MapCodec;
import com.galnetec.enginarium.registry.ModCreativeTabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "enginarium")
public final class PumpContent {
    private PumpContent() {
    }

    /**
     * Builds every registry id in the enginarium namespace.
     */
    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", name);
    }

    /**
     * These fields stay null until registerBlocks runs for the block registry; anything read
     * earlier sees null.
     */
    public static PumpBlock PUMP;
    public static PumpTankBlock PUMP_TANK;
    public static PumpTubeBlock PUMP_TUBE;

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        // event.register runs this lambda only when the event is for the block registry, so the
        // same handler can be called for every registry without registering twice.
        event.register(Registries.BLOCK, helper -> {
            PUMP = new PumpBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5f)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops());
            PUMP_TANK = new PumpTankBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.NONE)
                    .strength(1.5f)
                    .sound(SoundType.GLASS)
                    .requiresCorrectToolForDrops()
                    .noOcclusion());
            // The tube has no collision and no loot table, and no item is registered for it.
            PUMP_TUBE = new PumpTubeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(0.2f)
                    .sound(SoundType.METAL)
                    .noCollission()
                    .noOcclusion()
                    .noLootTable());
            helper.register(id("pump"), PUMP);
            helper.register(id("pump_tank"), PUMP_TANK);
            helper.register(id("pump_tube"), PUMP_TUBE);
        });
    }

    public static Item PUMP_ITEM;
    public static Item PUMP_TANK_ITEM;

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            // Items need the block fields set, which holds because the block registry is processed
            // before the item registry.
            PUMP_ITEM = new NamedBlockItem(PUMP, new Item.Properties(), "Pump");
            PUMP_TANK_ITEM = new NamedBlockItem(PUMP_TANK, new Item.Properties(), "Pump Tank");
            helper.register(id("pump"), PUMP_ITEM);
            helper.register(id("pump_tank"), PUMP_TANK_ITEM);
        });
    }

    public static BlockEntityType<PumpBlockEntity> PUMP_BLOCK_ENTITY;

    @SubscribeEvent
    public static void registerBlockEntity(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            // The type is valid only for PUMP. The null passed to build means no data-fixer type
            // is supplied.
            PUMP_BLOCK_ENTITY = BlockEntityType.Builder.of(PumpBlockEntity::new, PUMP).build(null);
            helper.register(id("pump"), PUMP_BLOCK_ENTITY);
        });
    }

    @SubscribeEvent
    public static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // Items are added only to the mod's own tab, with the tank listed before the pump.
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            return;
        }
        event.accept(PUMP_TANK_ITEM);
        event.accept(PUMP_ITEM);
    }

    public static final class PumpBlock extends BaseEntityBlock {
        public static final MapCodec<PumpBlock> CODEC = simpleCodec(PumpBlock::new);

        public PumpBlock(BlockBehaviour.Properties properties) {
            super(properties);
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
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new PumpBlockEntity(pos, state);
        }

        @Override
        public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            // Only server levels get a ticker, and the cast to ServerLevel in the lambda depends
            // on this check.
            if (!(level instanceof ServerLevel)) {
                return null;
            }
            // createTickerHelper returns null unless the requested type is PUMP_BLOCK_ENTITY.
            return createTickerHelper(type, PUMP_BLOCK_ENTITY, (tickLevel, tickPos, tickState, pump) -> {
                PumpBlockEntity.serverTick((ServerLevel) tickLevel, tickPos, pump);
            });
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
            openMenu(level, pos, player);
            return InteractionResult.SUCCESS;
        }

        @Override
        protected void onRemove(BlockState state, Level removedLevel, BlockPos pos, BlockState newState, boolean movedByPiston) {
            // Tube cleanup runs only on the server, and only when the pump is replaced by a
            // different block; a state change on the same block skips it. It runs before
            // super.onRemove, which is where the block entity is removed.
            if (!state.is(newState.getBlock()) && removedLevel instanceof ServerLevel level) {
                PumpBlockEntity.removeTubeColumn(level, pos);
                super.onRemove(state, level, pos, newState, movedByPiston);
                return;
            }
            super.onRemove(state, removedLevel, pos, newState, movedByPiston);
        }

        private static void openMenu(Level level, BlockPos pos, Player player) {
            if (level.isClientSide() || !(player instanceof net.minecraft.server.level.ServerPlayer serverPlayer)) {
                return;
            }
            // The server's pump block entity is passed straight to PumpMenu. Only the position
            // goes to the client through the buffer.
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof PumpBlockEntity pump) {
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (containerId, inventory, menuPlayer) -> new PumpMenu(containerId, inventory, pos, pump),
                        Component.translatable("container.enginarium.pump")
                ), buffer -> buffer.writeBlockPos(pos));
            }
        }
    }

    public static final class PumpTankBlock extends Block {
        public PumpTankBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }
    }

    public static final class PumpTubeBlock extends Block {
        /**
         * Fluid shown by a tube segment; the value must be one of the FluidPipeBlockEntity codes
         * in 0 to 2.
         */
        public static final IntegerProperty FLUID = IntegerProperty.create("fluid", 0, 2);
        /**
         * Extension ranges from 1 to 16 and defaults to 16; any other value passed to setValue
         * throws.
         */
        public static final IntegerProperty EXTENSION = IntegerProperty.create("extension", 1, 16);
        /**
         * Marks a segment as the tip; it defaults to false.
         */
        public static final BooleanProperty TIP = BooleanProperty.create("tip");

        public PumpTubeBlock(BlockBehaviour.Properties properties) {
            super(properties);
            registerDefaultState(stateDefinition.any()
                    .setValue(FLUID, FluidPipeBlockEntity.FLUID_EMPTY)
                    .setValue(EXTENSION, 16)
                    .setValue(TIP, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FLUID, EXTENSION, TIP);
        }

        // FLUID: 0 = none, 1 = water, 2 = lava
        @Override
        protected FluidState getFluidState(BlockState state) {
            // A water or lava value makes the tube report a still source fluid of that kind.
            int fluid = state.getValue(FLUID);
            if (fluid == FluidPipeBlockEntity.FLUID_WATER) {
                return Fluids.WATER.getSource(false);
            }
            if (fluid == FluidPipeBlockEntity.FLUID_LAVA) {
                return Fluids.LAVA.getSource(false);
            }
            // Any other value falls back to the block's default fluid state.
            return super.getFluidState(state);
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            return RenderShape.MODEL;
        }
    }

    /**
     * Block item whose display name is a fixed literal string, used in place of the translated
     * block name for every stack and every language.
     */
    private static final class NamedBlockItem extends BlockItem {
        private final Component name;

        private NamedBlockItem(net.minecraft.world.level.block.Block block, Item.Properties properties, String displayName) {
            super(block, properties);
            this.name = Component.literal(displayName);
        }

        @Override
        public Component getName(ItemStack stack) {
            return name;
        }
    }
}
