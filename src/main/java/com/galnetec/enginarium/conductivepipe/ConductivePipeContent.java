/*
 * Defines five tiers of conductive pipe, registers a block and item for each, one block entity
 * type shared by all five, and lists the items in one creative tab. Each pipe block stores six
 * face flags, set from its neighbours when placed and recomputed per face when a neighbour
 * changes; the flags decide which neighbours link and give the block its outline through
 * PipeShapes. The item and block-entity registrations read the static block fields, so they need
 * the block registration to have run first. On the server each pipe's block entity is ticked
 * through ConductivePipeBlockEntity.serverTick.
 */
package com.galnetec.enginarium.conductivepipe;

import com.galnetec.enginarium.enderpipe.EnderPipeContent;
import com.galnetec.enginarium.energycore.EnergyCoreContent;
import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;
import com.galnetec.enginarium.farm.FarmMachineBlockEntity;
import com.galnetec.enginarium.godpower.GodPowerBlockEntity;
import com.galnetec.enginarium.lavaengine.LavaEngineBlockEntity;
import com.galnetec.enginarium.machine.ElectricFurnaceBlockEntity;
import com.galnetec.enginarium.machine.MaceratorBlockEntity;
import com.galnetec.enginarium.machine.SawmillBlockEntity;
import com.galnetec.enginarium.pipe.PipeShapes;
import com.galnetec.enginarium.pump.PumpBlockEntity;
import com.galnetec.enginarium.quarry.QuarryBlockEntity;
import com.galnetec.enginarium.registry.ModCreativeTabs;
import com.galnetec.enginarium.solar.SolarPanelBlockEntity;
import com.galnetec.enginarium.steamengine.SteamEngineBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "enginarium")
public final class ConductivePipeContent {
    private ConductivePipeContent() {
    }

    /**
     * The limits rise from 1 to 1024 across the tiers, a factor of 16 from wooden to cobblestone
     * and then a factor of 4 per step. Only WOODEN is marked as an extractor, and canConnect
     * likewise lets generators attach only to that tier.
     */
    public enum PipeTier {
        WOODEN(1, true),
        COBBLESTONE(16, false),
        QUARTZ(64, false),
        GOLD(256, false),
        DIAMOND(1024, false);

        private final int maxTransfer;
        private final boolean extractor;

        PipeTier(int maxTransfer, boolean extractor) {
            this.maxTransfer = maxTransfer;
            this.extractor = extractor;
        }

        public int maxTransfer() {
            return maxTransfer;
        }

        public boolean isExtractor() {
            return extractor;
        }
    }

    /**
     * One flag per face, true when canConnect allowed a link on that side; propertyFor maps each
     * Direction to its flag.
     */
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");

    /**
     * These stay null until registerBlocks' callback runs, and the item and block-entity
     * registrations below read them.
     */
    public static ConductivePipeBlock WOODEN;
    public static ConductivePipeBlock COBBLESTONE;
    public static ConductivePipeBlock QUARTZ;
    public static ConductivePipeBlock GOLD;
    public static ConductivePipeBlock DIAMOND;

    public static Item WOODEN_ITEM;
    public static Item COBBLESTONE_ITEM;
    public static Item QUARTZ_ITEM;
    public static Item GOLD_ITEM;
    public static Item DIAMOND_ITEM;

    /**
     * A single block entity type serves all five tiers; the tier lives on the block, not on the
     * type.
     */
    public static BlockEntityType<ConductivePipeBlockEntity> BLOCK_ENTITY_TYPE;

    /**
     * Part of each pipe's state definition, but this file only ever sets it to false.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", name);
    }

    /**
     * noOcclusion stops the partial pipe model from hiding the faces of neighbouring blocks.
     */
    private static BlockBehaviour.Properties properties(SoundType sound) {
        return BlockBehaviour.Properties.of()
                .strength(1.5f, 6.0f)
                .sound(sound)
                .noOcclusion();
    }

    @SubscribeEvent
    public static void registerBlocks(RegisterEvent e) {
        // The callback runs only when the event is for the block registry, so the same handler is
        // harmless for the other registries.
        e.register(Registries.BLOCK, r -> {
            WOODEN = new ConductivePipeBlock(PipeTier.WOODEN, properties(SoundType.WOOD));
            COBBLESTONE = new ConductivePipeBlock(PipeTier.COBBLESTONE, properties(SoundType.STONE));
            QUARTZ = new ConductivePipeBlock(PipeTier.QUARTZ, properties(SoundType.STONE));
            GOLD = new ConductivePipeBlock(PipeTier.GOLD, properties(SoundType.METAL));
            DIAMOND = new ConductivePipeBlock(PipeTier.DIAMOND, properties(SoundType.METAL));
            r.register(id("conductive_wooden_pipe"), WOODEN);
            r.register(id("conductive_cobblestone_pipe"), COBBLESTONE);
            r.register(id("conductive_quartz_pipe"), QUARTZ);
            r.register(id("conductive_gold_pipe"), GOLD);
            r.register(id("conductive_diamond_pipe"), DIAMOND);
        });
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent e) {
        e.register(Registries.ITEM, r -> {
            // The block fields must already be set here, or each BlockItem would wrap null.
            WOODEN_ITEM = new BlockItem(WOODEN, new Item.Properties());
            COBBLESTONE_ITEM = new BlockItem(COBBLESTONE, new Item.Properties());
            QUARTZ_ITEM = new BlockItem(QUARTZ, new Item.Properties());
            GOLD_ITEM = new BlockItem(GOLD, new Item.Properties());
            DIAMOND_ITEM = new BlockItem(DIAMOND, new Item.Properties());
            r.register(id("conductive_wooden_pipe"), WOODEN_ITEM);
            r.register(id("conductive_cobblestone_pipe"), COBBLESTONE_ITEM);
            r.register(id("conductive_quartz_pipe"), QUARTZ_ITEM);
            r.register(id("conductive_gold_pipe"), GOLD_ITEM);
            r.register(id("conductive_diamond_pipe"), DIAMOND_ITEM);
        });
    }

    @SubscribeEvent
    public static void registerBlockEntities(RegisterEvent e) {
        e.register(Registries.BLOCK_ENTITY_TYPE, r -> {
            // Only the five listed blocks may host this entity type; any new tier must be added to
            // this list as well as to registerBlocks.
            BLOCK_ENTITY_TYPE = BlockEntityType.Builder.of(ConductivePipeBlockEntity::new, WOODEN, COBBLESTONE, QUARTZ, GOLD, DIAMOND).build(null);
            r.register(id("conductive_pipe"), BLOCK_ENTITY_TYPE);
        });
    }

    @SubscribeEvent
    public static void creativeTab(BuildCreativeModeTabContentsEvent e) {
        // Other tabs return early, so the pipes show up in this one tab only.
        if (e.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) return;
        e.accept(WOODEN_ITEM);
        e.accept(COBBLESTONE_ITEM);
        e.accept(QUARTZ_ITEM);
        e.accept(GOLD_ITEM);
        e.accept(DIAMOND_ITEM);
    }

    /**
     * A single class serves every tier; the tier passed to the constructor is what changes
     * connection rules between instances.
     */
    public static final class ConductivePipeBlock extends BaseEntityBlock {
        /**
         * Decoding always yields a WOODEN pipe, because the codec does not encode the tier.
         */
        public static final MapCodec<ConductivePipeBlock> CODEC = simpleCodec(properties ->
                new ConductivePipeBlock(PipeTier.WOODEN, properties));

        private final PipeTier tier;

        public ConductivePipeBlock(PipeTier tier, BlockBehaviour.Properties properties) {
            super(properties);
            this.tier = tier;
            // All faces start unconnected; getStateForPlacement fills in real values.
            registerDefaultState(stateDefinition.any()
                    .setValue(NORTH, false)
                    .setValue(SOUTH, false)
                    .setValue(EAST, false)
                    .setValue(WEST, false)
                    .setValue(UP, false)
                    .setValue(DOWN, false)
                    .setValue(ACTIVE, false));
        }

        public PipeTier getTier() {
            return tier;
        }

        @Override
        protected MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(NORTH, SOUTH, EAST, WEST, UP, DOWN, ACTIVE);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext ctx) {
            Level level = ctx.getLevel();
            BlockPos pos = ctx.getClickedPos();
            return defaultBlockState()
                    .setValue(NORTH, canConnect(level, pos, Direction.NORTH))
                    .setValue(SOUTH, canConnect(level, pos, Direction.SOUTH))
                    .setValue(EAST, canConnect(level, pos, Direction.EAST))
                    .setValue(WEST, canConnect(level, pos, Direction.WEST))
                    .setValue(UP, canConnect(level, pos, Direction.UP))
                    .setValue(DOWN, canConnect(level, pos, Direction.DOWN))
                    .setValue(ACTIVE, false);
        }

        @Override
        protected BlockState updateShape(BlockState state, Direction dir, BlockState nbrState, LevelAccessor level, BlockPos pos, BlockPos nbr) {
            // Only the face toward the changed neighbour is recomputed; for example, breaking a
            // macerator to the east sets EAST to false and leaves the other five flags as they
            // were.
            return state.setValue(propertyFor(dir), canConnect(level, pos, dir));
        }

        /**
         * The checks run in order: an ender pipe links only if it is the conductive kind, then
         * another conductive pipe, then block-entity neighbours. The last group is reached only
         * when the reader is a Level, so for any other reader only pipes can connect.
         */
        private boolean canConnect(LevelReader levelReader, BlockPos pos, Direction direction) {
            BlockState neighborState = levelReader.getBlockState(pos.relative(direction));
            if (neighborState.getBlock() instanceof EnderPipeContent.EnderPipeBlock enderPipe) {
                return enderPipe.getKind() == EnderPipeContent.PipeKind.CONDUCTIVE;
            }
            if (neighborState.getBlock() instanceof ConductivePipeBlock otherPipe) {
                // Two wooden pipes never link, while wooden to any other tier links from both
                // sides; a gold pipe next to a wooden one returns true because only one of them is
                // wooden.
                if (tier == ConductivePipeContent.PipeTier.WOODEN && otherPipe.tier == ConductivePipeContent.PipeTier.WOODEN) {
                    return false;
                }
                return true;
            }
            if (levelReader instanceof Level level) {
                // Block entities are looked up on the same neighbour position used for the block
                // state above.
                BlockEntity neighbor = level.getBlockEntity(pos.relative(direction));
                // Generators only connect to wooden (extracting) pipes
                if (neighbor instanceof RedstoneEngineBlockEntity
                        || neighbor instanceof SteamEngineBlockEntity
                        || neighbor instanceof LavaEngineBlockEntity
                        || neighbor instanceof SolarPanelBlockEntity
                        || neighbor instanceof GodPowerBlockEntity) {
                    // A cobblestone pipe beside a solar panel therefore stays unconnected on that
                    // face, while a wooden pipe in the same spot links.
                    return tier == ConductivePipeContent.PipeTier.WOODEN;
                }
                if (neighbor instanceof PumpBlockEntity) {
                    // The direction points from the pipe to the pump, so a pump sitting above the
                    // pipe never links, while a pump on any other side does.
                    return direction != Direction.UP;
                }
                // Core parts are recognised by their block, not their block entity, so a part with
                // no block entity still links.
                if (EnergyCoreContent.isCorePart(neighborState.getBlock())) {
                    return true;
                }
                // Consumer machines link to pipes of any tier.
                return neighbor instanceof MaceratorBlockEntity
                        || neighbor instanceof ElectricFurnaceBlockEntity
                        || neighbor instanceof FarmMachineBlockEntity
                        || neighbor instanceof QuarryBlockEntity
                        || neighbor instanceof SawmillBlockEntity;
            }
            return false;
        }

        private static BooleanProperty propertyFor(Direction direction) {
            // The switch covers all six Direction values, so no default branch is needed.
            return switch (direction) {
                case NORTH -> NORTH;
                case SOUTH -> SOUTH;
                case EAST -> EAST;
                case WEST -> WEST;
                case UP -> UP;
                case DOWN -> DOWN;
            };
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // The outline follows the face flags, so the hit box grows an arm only on connected
            // sides.
            return PipeShapes.get(
                    state.getValue(NORTH),
                    state.getValue(SOUTH),
                    state.getValue(EAST),
                    state.getValue(WEST),
                    state.getValue(UP),
                    state.getValue(DOWN));
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            return RenderShape.MODEL;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new ConductivePipeBlockEntity(pos, state);
        }

        @Override
        public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            // Client levels get no ticker, so pipe logic runs only on the server.
            if (!(level instanceof ServerLevel)) return null;
            // createTickerHelper yields null unless type is BLOCK_ENTITY_TYPE.
            return createTickerHelper(type, BLOCK_ENTITY_TYPE,
                    (l, p, s, be) -> ConductivePipeBlockEntity.serverTick((ServerLevel) l, p, s, be));
        }
    }
}
