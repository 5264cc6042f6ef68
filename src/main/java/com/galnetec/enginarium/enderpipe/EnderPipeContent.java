package com.galnetec.enginarium.enderpipe;

import com.mojang.serialization.MapCodec;
import com.galnetec.enginarium.registry.ModCreativeTabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Registers the item, fluid and conductive ender pipes, their shared block entity type and menu
 * type, and drives their ticking. The static fields stay null until their registry event has run.
 */
@EventBusSubscriber(modid = "enginarium")
public final class EnderPipeContent {
    /**
     * What an ender pipe carries. Pipes only link to pipes of the same kind.
     */
    public enum PipeKind {
        ITEM,
        FLUID,
        CONDUCTIVE
    }

    public static EnderPipeBlock ITEM_PIPE;
    public static EnderPipeBlock FLUID_PIPE;
    public static EnderPipeBlock CONDUCTIVE_PIPE;

    public static Item ITEM_PIPE_ITEM;
    public static Item FLUID_PIPE_ITEM;
    public static Item CONDUCTIVE_PIPE_ITEM;

    public static BlockEntityType<EnderPipeBlockEntity> BLOCK_ENTITY_TYPE;
    public static MenuType<EnderPipeMenu> MENU_TYPE;

    private EnderPipeContent() {
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", name);
    }

    /**
     * noOcclusion keeps neighbouring faces rendered, because a pipe does not fill its block.
     */
    private static BlockBehaviour.Properties properties() {
        return BlockBehaviour.Properties.of()
                .strength(1.5F, 6.0F)
                .sound(SoundType.STONE)
                .noOcclusion();
    }

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        event.register(Registries.BLOCK, helper -> {
            ITEM_PIPE = new EnderPipeBlock(PipeKind.ITEM, properties());
            FLUID_PIPE = new EnderPipeBlock(PipeKind.FLUID, properties());
            CONDUCTIVE_PIPE = new EnderPipeBlock(PipeKind.CONDUCTIVE, properties());
            helper.register(id("ender_item_pipe"), ITEM_PIPE);
            helper.register(id("ender_fluid_pipe"), FLUID_PIPE);
            helper.register(id("ender_conductive_pipe"), CONDUCTIVE_PIPE);
        });
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            // Reads the block fields, so the block registry must already have been filled.
            ITEM_PIPE_ITEM = new BlockItem(ITEM_PIPE, new Item.Properties());
            FLUID_PIPE_ITEM = new BlockItem(FLUID_PIPE, new Item.Properties());
            CONDUCTIVE_PIPE_ITEM = new BlockItem(CONDUCTIVE_PIPE, new Item.Properties());
            helper.register(id("ender_item_pipe"), ITEM_PIPE_ITEM);
            helper.register(id("ender_fluid_pipe"), FLUID_PIPE_ITEM);
            helper.register(id("ender_conductive_pipe"), CONDUCTIVE_PIPE_ITEM);
        });
    }

    @SubscribeEvent
    public static void registerBlockEntities(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            // One type for all three kinds; the block entity reads its kind from its block.
            BLOCK_ENTITY_TYPE = BlockEntityType.Builder.of(EnderPipeBlockEntity::new, ITEM_PIPE, FLUID_PIPE, CONDUCTIVE_PIPE).build(null);
            helper.register(id("ender_pipe"), BLOCK_ENTITY_TYPE);
        });
    }

    @SubscribeEvent
    public static void registerMenus(RegisterEvent event) {
        event.register(Registries.MENU, helper -> {
            MENU_TYPE = IMenuTypeExtension.create(EnderPipeMenu::new);
            helper.register(id("ender_pipe"), MENU_TYPE);
        });
    }

    /**
     * Ender pipes are ticked here, once per server tick, through the registry of live pipes, and
     * have no block entity ticker, so no pipe is ticked twice in one tick.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        EnderPipeBlockEntity.tickAllServerPipes();
    }

    @SubscribeEvent
    public static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            return;
        }
        event.accept(ITEM_PIPE_ITEM);
        event.accept(FLUID_PIPE_ITEM);
        event.accept(CONDUCTIVE_PIPE_ITEM);
    }

    public static final class EnderPipeBlock extends BaseEntityBlock {
        /**
         * Decoding always yields an ITEM pipe, because the codec does not encode the kind.
         */
        public static final MapCodec<EnderPipeBlock> CODEC = simpleCodec(properties ->
                new EnderPipeBlock(PipeKind.ITEM, properties));

        private final PipeKind kind;

        public EnderPipeBlock(PipeKind kind, BlockBehaviour.Properties properties) {
            super(properties);
            this.kind = kind;
        }

        public PipeKind getKind() {
            return kind;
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
            return new EnderPipeBlockEntity(pos, state);
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
            openChannelMenu(level, pos, player);
            return InteractionResult.SUCCESS;
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                                  Player player, InteractionHand hand, BlockHitResult hitResult) {
            openChannelMenu(level, pos, player);
            return ItemInteractionResult.SUCCESS;
        }

        private static void openChannelMenu(Level level, BlockPos pos, Player player) {
            // Nothing opens on the client, but the use still reports SUCCESS there.
            if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
                return;
            }
            // The written position is what the buffer constructor of EnderPipeMenu reads back on
            // the client.
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (containerId, playerInventory, menuPlayer) -> new EnderPipeMenu(containerId, playerInventory, pos),
                    Component.translatable("container.enginarium.ender_pipe")
            ), buffer -> buffer.writeBlockPos(pos));
        }
    }
}
