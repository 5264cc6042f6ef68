/*
 * Registers one block, its block item and its block entity type under the "enginarium" namespace
 * from RegisterEvent handlers, and adds the item to a creative tab when that tab's contents are
 * built. The item and block-entity handlers read GOD_POWER, so the block registry must be filled
 * first or they receive null. The block has a horizontal facing and an on/off flag in its state.
 * Its server-side ticker passes each tick to GodPowerBlockEntity.serverTick.
 */
package com.galnetec.enginarium.godpower;

import com.mojang.serialization.MapCodec;
import com.galnetec.enginarium.registry.ModCreativeTabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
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
public final class GodPowerContent {
    /**
     * Both properties reuse vanilla ones, so ACTIVE is stored under the "lit" key in block states
     * and their JSON files.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty ACTIVE = BlockStateProperties.LIT;

    /**
     * These stay null until their register callbacks run and are then assigned once, so reading
     * them any earlier gives null.
     */
    public static GodPowerBlock GOD_POWER;
    public static Item GOD_POWER_ITEM;
    public static BlockEntityType<GodPowerBlockEntity> GOD_POWER_BLOCK_ENTITY;

    private GodPowerContent() {
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", name);
    }

    private static ResourceKey<Block> blockKey(String name) {
        return ResourceKey.create(Registries.BLOCK, id(name));
    }

    private static ResourceKey<Item> itemKey(String name) {
        return ResourceKey.create(Registries.ITEM, id(name));
    }

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        // RegisterEvent fires once for each registry, and register(key, ...) only runs the lambda
        // when the event is for that key, so all three handlers can listen to the same event.
        event.register(Registries.BLOCK, helper -> {
            var key = blockKey("god_power");
            GOD_POWER = new GodPowerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5F)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops());
            helper.register(key.location(), GOD_POWER);
        });
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            var key = itemKey("god_power");
            // Relies on GOD_POWER having been assigned by the block callback, because the item is
            // bound to that block instance.
            GOD_POWER_ITEM = new BlockItem(GOD_POWER, new Item.Properties());
            helper.register(key.location(), GOD_POWER_ITEM);
        });
    }

    @SubscribeEvent
    public static void registerBlockEntity(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            // The type is valid only for GOD_POWER, and build(null) passes no data-fixer type.
            GOD_POWER_BLOCK_ENTITY = BlockEntityType.Builder.of(GodPowerBlockEntity::new, GOD_POWER)
                    .build(null);
            // Uses the same "god_power" path as the block and the item, but in the block-entity
            // registry.
            helper.register(id("god_power"), GOD_POWER_BLOCK_ENTITY);
        });
    }

    @SubscribeEvent
    public static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // The tab comes from a registry holder, and get() requires that tab to be registered by
        // the time contents are built.
        if (event.getTab().equals(ModCreativeTabs.INVENTORY_MANAGER_TAB.get())) {
            event.accept(GOD_POWER_ITEM);
        }
    }

    public static final class GodPowerBlock extends BaseEntityBlock {
        public static final MapCodec<GodPowerBlock> CODEC = simpleCodec(GodPowerBlock::new);

        public GodPowerBlock(BlockBehaviour.Properties properties) {
            super(properties);
            // Every property in the default state must first be declared in
            // createBlockStateDefinition, or setValue throws here.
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
            // Declares both properties so that states can hold them; dropping one breaks the
            // constructor and every setValue on it.
            builder.add(FACING, ACTIVE);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // The front faces the placer: a player looking north gets a block facing south. Placed
            // blocks always start inactive.
            return defaultBlockState()
                    .setValue(FACING, context.getHorizontalDirection().getOpposite())
                    .setValue(ACTIVE, false);
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            // MODEL makes the block render its baked model from the block-state file.
            return RenderShape.MODEL;
        }


        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new GodPowerBlockEntity(pos, state);
        }

        @Nullable
        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            // The client gets no ticker, so tick logic only runs in the server level.
            if (level.isClientSide()) {
                return null;
            }
            // createTickerHelper returns null when the requested type is not
            // GOD_POWER_BLOCK_ENTITY, and otherwise returns this lambda with the type cast.
            return createTickerHelper(type, GOD_POWER_BLOCK_ENTITY, (levelArg, posArg, stateArg, blockEntity) ->
                    GodPowerBlockEntity.serverTick(blockEntity));
        }
    }
}
