/*
 * Registers a farm machine block, its block item and its block entity type under one shared id,
 * then lists the item in the mod's inventory manager creative tab. The public static fields are
 * set inside the registration callbacks, and later steps read them: the item and block entity type
 * both take FARM_MACHINE, and the creative tab handler adds FARM_MACHINE_ITEM. The nested block
 * class ticks its block entity on the server, opens the machine's menu on use and drops the stored
 * items when the block is really removed.
 */
package com.galnetec.enginarium.farm;

import com.mojang.serialization.MapCodec;
import com.galnetec.enginarium.registry.ModCreativeTabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "enginarium")
public final class FarmContent {
    /**
     * The same id serves all three entries; they live in separate registries, so the key does not
     * clash.
     */
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("enginarium", "farm_machine");

    /**
     * Stays null until the block registry callback runs, so nothing may read it earlier.
     */
    public static Block FARM_MACHINE;
    public static Item FARM_MACHINE_ITEM;
    public static BlockEntityType<FarmMachineBlockEntity> FARM_MACHINE_BLOCK_ENTITY;

    private FarmContent() {
    }

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        // RegisterEvent fires once per registry, and event.register runs the lambda only for the
        // matching registry key, so each handler acts on one registry.
        event.register(Registries.BLOCK, helper -> {
            FARM_MACHINE = new FarmMachineBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5F)
                    .requiresCorrectToolForDrops());
            helper.register(ID, FARM_MACHINE);
        });
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            // Reads FARM_MACHINE, so this depends on the block callback having already filled it.
            FARM_MACHINE_ITEM = new BlockItem(FARM_MACHINE, new Item.Properties());
            helper.register(ID, FARM_MACHINE_ITEM);
        });
    }

    @SubscribeEvent
    public static void registerBlockEntities(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            // The valid-block list holds only FARM_MACHINE; build(null) supplies no data-fixer
            // type.
            FARM_MACHINE_BLOCK_ENTITY = BlockEntityType.Builder.of(FarmMachineBlockEntity::new, FARM_MACHINE).build(null);
            helper.register(ID, FARM_MACHINE_BLOCK_ENTITY);
        });
    }

    @SubscribeEvent
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The event fires for every tab, so the registered tab is compared by identity and all
        // others are skipped.
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            return;
        }
        event.accept(FARM_MACHINE_ITEM);
    }

    public static final class FarmMachineBlock extends BaseEntityBlock {
        /**
         * simpleCodec rebuilds the block from its properties alone, which fits because the block
         * keeps no other fields.
         */
        public static final MapCodec<FarmMachineBlock> CODEC = simpleCodec(FarmMachineBlock::new);

        public FarmMachineBlock(Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            // BaseEntityBlock renders as invisible by default; MODEL makes the block's own model
            // draw.
            return RenderShape.MODEL;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new FarmMachineBlockEntity(pos, state);
        }

        @Nullable
        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            // Farming runs on the server only.
            if (!(level instanceof ServerLevel)) {
                return null;
            }
            // createTickerHelper yields the ticker only when the requested type is
            // FARM_MACHINE_BLOCK_ENTITY and null otherwise; the ServerLevel cast holds because
            // non-server levels returned above.
            return createTickerHelper(type, FARM_MACHINE_BLOCK_ENTITY,
                    (blockLevel, blockPos, blockState, blockEntity) -> FarmMachineBlockEntity.serverTick(
                            (ServerLevel) blockLevel, blockPos, blockState, blockEntity));
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
            // The client reports success; the server opens the menu.
            if (player instanceof ServerPlayer serverPlayer
                    && level.getBlockEntity(pos) instanceof FarmMachineBlockEntity farm) {
                // The server-side menu gets the block entity directly, while the buffer writer
                // sends the position so the client can build its matching menu for the same block.
                serverPlayer.openMenu(
                        new SimpleMenuProvider(
                                (containerId, playerInventory, menuPlayer) -> new FarmMachineMenu(
                                        containerId, playerInventory, pos, farm),
                                Component.translatable("container.enginarium.farm_machine")),
                        buffer -> buffer.writeBlockPos(pos));
            }
            // Returned on both sides, including when the block entity is missing.
            return InteractionResult.SUCCESS;
        }

        @Override
        protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
            // Real removal drops the storage; super then removes the block entity.
            if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof FarmMachineBlockEntity farm) {
                Containers.dropContents(level, pos, farm);
            }
            super.onRemove(state, level, pos, newState, movedByPiston);
        }
    }
}
