/*
 * Registers the energy core, its casing, glass and panel part blocks, its item and its block
 * entity type, and runs the core as a multiblock. The multiblock fills a 5x5x5 volume whose
 * bottom-centre cell is the core. Placing the core fails unless every other cell of that volume is
 * air. On the server, the core then fills the outer shell with casings, plus glass and a panel on
 * the wall it faces. Breaking the core or any part finds the core block entity, clears every part
 * in the volume and drops one pickup stack. The panel and the core's ACTIVE state are kept in step
 * through updatePanelState.
 */
package com.galnetec.enginarium.energycore;

import com.galnetec.enginarium.registry.ModCreativeTabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Registry content and multiblock logic for the energy core.
 */
@EventBusSubscriber(modid = "enginarium")
public final class EnergyCoreContent {
    /**
     * The front of the structure. The core takes the opposite of the placer's horizontal
     * direction, so the front wall faces the player, and glass and panel copy the core's value.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Six flags tell which outer faces of the 5x5x5 volume a casing lies on. casingShape turns
     * them into a bitmask that selects the casing's collision shape.
     */
    public static final BooleanProperty SHELL_NORTH = BooleanProperty.create("north");
    public static final BooleanProperty SHELL_SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty SHELL_WEST = BooleanProperty.create("west");
    public static final BooleanProperty SHELL_EAST = BooleanProperty.create("east");
    public static final BooleanProperty SHELL_UP = BooleanProperty.create("up");
    public static final BooleanProperty SHELL_DOWN = BooleanProperty.create("down");
    /**
     * Reuses the vanilla LIT property. The core gives light level 15 while it is set and the panel
     * gives 9.
     */
    public static final BooleanProperty ACTIVE = BlockStateProperties.LIT;

    /**
     * These are assigned inside the register callbacks below and stay null until then, so any code
     * that reads them earlier, such as isCorePart or the placement helpers, sees null.
     */
    public static EnergyCoreBlock ENERGY_CORE;
    public static EnergyCoreCasingBlock ENERGY_CORE_CASING;
    public static EnergyCoreGlassBlock ENERGY_CORE_GLASS;
    public static EnergyCorePanelBlock ENERGY_CORE_PANEL;
    public static Item ENERGY_CORE_ITEM;
    public static BlockEntityType<EnergyCoreBlockEntity> ENERGY_CORE_BLOCK_ENTITY;

    private EnergyCoreContent() {
    }

    /**
     * Every id goes into the "enginarium" namespace, so block, item and block entity share the
     * path "energy_core".
     */
    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", name);
    }

    /**
     * One RegisterEvent fires for each registry, and event.register only runs its lambda for the
     * matching key. All four blocks are therefore created and registered together when the block
     * registry fires.
     */
    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        event.register(Registries.BLOCK, helper -> {
            // noOcclusion is needed because the core's shape is only a 3-pixel floor slab, not a
            // full cube.
            ENERGY_CORE = new EnergyCoreBlock(BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(6.0F, 30.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .lightLevel(state -> state.getValue(ACTIVE) ? 15 : 0));

            ENERGY_CORE_CASING = new EnergyCoreCasingBlock(BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(6.0F, 30.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion());

            ENERGY_CORE_GLASS = new EnergyCoreGlassBlock(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_LIGHT_BLUE)
                .strength(4.0F, 20.0F)
                .sound(SoundType.GLASS)
                .requiresCorrectToolForDrops()
                .noOcclusion());

            ENERGY_CORE_PANEL = new EnergyCorePanelBlock(BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(6.0F, 30.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .lightLevel(state -> state.getValue(ACTIVE) ? 9 : 0));

            helper.register(id("energy_core"), ENERGY_CORE);
            helper.register(id("energy_core_casing"), ENERGY_CORE_CASING);
            helper.register(id("energy_core_glass"), ENERGY_CORE_GLASS);
            helper.register(id("energy_core_panel"), ENERGY_CORE_PANEL);
        });
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            // Wraps ENERGY_CORE, so this needs the block lambda to have run first. The block
            // registry fires before the item registry.
            ENERGY_CORE_ITEM = new BlockItem(ENERGY_CORE, new Item.Properties());
            helper.register(id("energy_core"), ENERGY_CORE_ITEM);
        });
    }

    @SubscribeEvent
    public static void registerBlockEntities(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            // ENERGY_CORE is the only block allowed to hold this block entity. Parts never carry
            // one, so findCoreBlockEntity has to search for it.
            ENERGY_CORE_BLOCK_ENTITY = BlockEntityType.Builder.of(EnergyCoreBlockEntity::new, ENERGY_CORE).build(null);
            helper.register(id("energy_core"), ENERGY_CORE_BLOCK_ENTITY);
        });
    }

    @SubscribeEvent
    public static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // The item is offered only in the inventory manager tab. Casing, glass and panel get no
        // item and exist only through buildStructure.
        if (event.getTab() == ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            event.accept(ENERGY_CORE_ITEM);
        }
    }

    /**
     * Box coordinates are in pixels from 0 to 16. Each shell shape is a 3-pixel-thick slab against
     * one face of the cell.
     */
    private static final VoxelShape FULL_BLOCK_SHAPE = Block.box(0, 0, 0, 16, 16, 16);
    private static final VoxelShape NORTH_SHELL_SHAPE = Block.box(0, 0, 0, 16, 16, 3);
    private static final VoxelShape SOUTH_SHELL_SHAPE = Block.box(0, 0, 13, 16, 16, 16);
    private static final VoxelShape WEST_SHELL_SHAPE = Block.box(0, 0, 0, 3, 16, 16);
    private static final VoxelShape EAST_SHELL_SHAPE = Block.box(13, 0, 0, 16, 16, 16);
    private static final VoxelShape UP_SHELL_SHAPE = Block.box(0, 13, 0, 16, 16, 16);
    private static final VoxelShape DOWN_SHELL_SHAPE = Block.box(0, 0, 0, 16, 3, 16);
    /**
     * Static fields initialise in text order. This must stay below the six shell shapes and
     * FULL_BLOCK_SHAPE, which createCasingShapes reads; placed above them it would read nulls.
     */
    private static final VoxelShape[] CASING_SHAPES = createCasingShapes();

    /**
     * Glass shapes are 2-pixel plates set back 2 pixels from the named face, for example z from 2
     * to 4 for NORTH.
     */
    private static final VoxelShape INSET_NORTH_SHAPE = Block.box(0, 0, 2, 16, 16, 4);
    private static final VoxelShape INSET_SOUTH_SHAPE = Block.box(0, 0, 12, 16, 16, 14);
    private static final VoxelShape INSET_WEST_SHAPE = Block.box(2, 0, 0, 4, 16, 16);
    private static final VoxelShape INSET_EAST_SHAPE = Block.box(12, 0, 0, 14, 16, 16);

    public static final class EnergyCoreBlock extends BaseEntityBlock {
        public static final com.mojang.serialization.MapCodec<EnergyCoreBlock> CODEC = simpleCodec(EnergyCoreBlock::new);

        public EnergyCoreBlock(BlockBehaviour.Properties properties) {
            super(properties);
            registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ACTIVE, false));
        }

        @Override
        protected com.mojang.serialization.MapCodec<? extends BaseEntityBlock> codec() {
            return CODEC;
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            return RenderShape.MODEL;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FACING, ACTIVE);
        }

        /**
         * The outline is always the bottom 3-pixel slab, whatever the facing or ACTIVE value.
         */
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Block.box(0, 0, 0, 16, 3, 16);
        }

        /**
         * Returning null cancels the placement. For a click at (10,64,10) the loop checks x 8..12,
         * y 64..68 and z 8..12: 124 cells, with the core's own cell skipped. Any non-air block
         * among them blocks the placement.
         */
        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            Level level = context.getLevel();
            BlockPos corePos = context.getClickedPos();

            for (int dy = 0; dy <= 4; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    for (int dz = -2; dz <= 2; dz++) {
                        BlockPos check = corePos.offset(dx, dy, dz);
                        if (check.equals(corePos)) {
                            continue;
                        }

                        if (!level.getBlockState(check).isAir()) {
                            return null;
                        }
                    }
                }
            }

            return defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(ACTIVE, false);
        }

        /**
         * The structure is built only on the server, so parts are placed once and reach clients
         * through the block updates.
         */
        @Override
        public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
            super.setPlacedBy(level, pos, state, placer, stack);
            if (level.isClientSide()) {
                return;
            }

            buildStructure(level, pos, state.getValue(FACING));
        }

        /**
         * Only shell cells get a block. The inner 3x3x3 cells at dy 1..3 and dx, dz -1..1 stay
         * air, so 97 cells are set around the core.
         */
        private static void buildStructure(Level level, BlockPos corePos, Direction front) {
            Direction right = front.getClockWise();

            for (int dy = 0; dy <= 4; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    for (int dz = -2; dz <= 2; dz++) {
                        BlockPos partPos = corePos.offset(dx, dy, dz);
                        if (partPos.equals(corePos)) {
                            continue;
                        }

                        boolean shell = dy == 0 || dy == 4 || dx == -2 || dx == 2 || dz == -2 || dz == 2;
                        if (!shell) {
                            continue;
                        }

                        // Projects each offset onto the front and right axes, so the glass and
                        // panel wall follows the facing. With front EAST (step x 1) and right
                        // SOUTH (step z 1), offset dx=2, dz=-1 gives depth 2 and lateral -1.
                        int depth = dx * front.getStepX() + dz * front.getStepZ();
                        int lateral = dx * right.getStepX() + dz * right.getStepZ();

                        // Glass is checked first, which gives two vertical columns at lateral -1
                        // and +1 on the front wall for dy 1..3: six blocks. The panel test only
                        // matches lateral 0, so the order never hides it. Front-wall edges at
                        // lateral ±2 and the rows at dy 0 and 4 fall through to casing.
                        if (depth == 2 && dy >= 1 && dy <= 3 && (lateral == -1 || lateral == 1)) {
                            level.setBlock(partPos, ENERGY_CORE_GLASS.defaultBlockState().setValue(FACING, front), Block.UPDATE_ALL);
                        } else if (depth == 2 && lateral == 0 && dy == 2) {
                            level.setBlock(partPos, ENERGY_CORE_PANEL.defaultBlockState().setValue(FACING, front).setValue(ACTIVE, false), Block.UPDATE_ALL);
                        } else {
                            // Casing flags come from absolute offsets, not from the facing,
                            // because shell faces are world directions.
                            level.setBlock(partPos, casingStateForOffset(dx, dy, dz), Block.UPDATE_ALL);
                        }
                    }
                }
            }
        }

        /**
         * breakWholeCore removes the core itself and makes the drop. The state is returned
         * unchanged, as the override requires.
         */
        @Override
        public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
            breakWholeCore(level, pos, player, state);
            return state;
        }

        /**
         * Removes only cells that still hold a core part, so blocks of other kinds in those cells
         * are left alone. The core's own cell is skipped here and cleared afterwards by
         * breakWholeCore.
         */
        private static void removeStructure(Level level, BlockPos corePos) {
            for (int dy = 0; dy <= 4; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    for (int dz = -2; dz <= 2; dz++) {
                        BlockPos partPos = corePos.offset(dx, dy, dz);
                        if (partPos.equals(corePos) || !isCorePart(level.getBlockState(partPos).getBlock())) {
                            continue;
                        }

                        level.setBlock(partPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }

        /**
         * The message is sent only on the server. SUCCESS is returned on both sides, so the client
         * treats the click as handled.
         */
        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
            if (!level.isClientSide()) {
                BlockEntity blockEntity = level.getBlockEntity(pos);
                if (blockEntity instanceof EnergyCoreBlockEntity core) {
                    // %,d groups digits with the default locale's separator, for example 1234567
                    // shown as 1,234,567 with a comma-grouping locale.
                    player.sendSystemMessage(Component.literal(
                        "Energy Core: " + String.format("%,d", core.getEnergyStored()) + " / "
                            + String.format("%,d", core.getCapacity()) + " EJ"));
                }
            }

            return InteractionResult.SUCCESS;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new EnergyCoreBlockEntity(pos, state);
        }
    }

    /**
     * Shared base for the three part kinds, which breaks the whole structure when any one of them
     * is broken. It is non-final so the casing, glass and panel classes can extend it.
     */
    public static class EnergyCorePartBlock extends Block {
        public static final com.mojang.serialization.MapCodec<EnergyCorePartBlock> CODEC = simpleCodec(EnergyCorePartBlock::new);

        public EnergyCorePartBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected com.mojang.serialization.MapCodec<? extends Block> codec() {
            return CODEC;
        }

        /**
         * The tool check in breakWholeCore uses this part's own state. If no core block entity is
         * found, only the normal break of this one block happens.
         */
        @Override
        public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
            EnergyCoreBlockEntity core = findCoreBlockEntity(level, pos);
            if (core != null) {
                breakWholeCore(level, core.getBlockPos(), player, state);
            }
            return state;
        }
    }

    public static final class EnergyCoreCasingBlock extends EnergyCorePartBlock {
        public static final com.mojang.serialization.MapCodec<EnergyCoreCasingBlock> CODEC = simpleCodec(EnergyCoreCasingBlock::new);

        public EnergyCoreCasingBlock(BlockBehaviour.Properties properties) {
            super(properties);
            registerDefaultState(this.stateDefinition.any()
                .setValue(SHELL_NORTH, false)
                .setValue(SHELL_SOUTH, false)
                .setValue(SHELL_WEST, false)
                .setValue(SHELL_EAST, false)
                .setValue(SHELL_UP, false)
                .setValue(SHELL_DOWN, false));
        }

        @Override
        protected com.mojang.serialization.MapCodec<? extends Block> codec() {
            return CODEC;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(SHELL_NORTH, SHELL_SOUTH, SHELL_WEST, SHELL_EAST, SHELL_UP, SHELL_DOWN);
        }

        /**
         * Looks up a precomputed shape, so nothing is built per call.
         */
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return casingShape(state);
        }
    }

    public static final class EnergyCoreGlassBlock extends EnergyCorePartBlock {
        public static final com.mojang.serialization.MapCodec<EnergyCoreGlassBlock> CODEC = simpleCodec(EnergyCoreGlassBlock::new);

        public EnergyCoreGlassBlock(BlockBehaviour.Properties properties) {
            super(properties);
            registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
        }

        @Override
        protected com.mojang.serialization.MapCodec<? extends Block> codec() {
            return CODEC;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FACING);
        }

        /**
         * A thin plate oriented by the glass block's FACING, set back from the front face.
         */
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return shapeForInsetFront(state.getValue(FACING));
        }
    }

    public static final class EnergyCorePanelBlock extends EnergyCorePartBlock {
        public static final com.mojang.serialization.MapCodec<EnergyCorePanelBlock> CODEC = simpleCodec(EnergyCorePanelBlock::new);

        public EnergyCorePanelBlock(BlockBehaviour.Properties properties) {
            super(properties);
            registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ACTIVE, false));
        }

        @Override
        protected com.mojang.serialization.MapCodec<? extends Block> codec() {
            return CODEC;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FACING, ACTIVE);
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // The panel is the 3-pixel slab against the front face, matching the casing slab on
            // that side.
            return shapeForPanelFront(state.getValue(FACING));
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
            // The core lookup runs on both sides, but the message is only sent on the server. When
            // no core is found, the click still returns SUCCESS.
            EnergyCoreBlockEntity core = findCoreBlockEntity(level, pos);
            if (!level.isClientSide() && core != null) {
                player.sendSystemMessage(Component.literal(
                    "Energy Core: " + String.format("%,d", core.getEnergyStored()) + " / "
                        + String.format("%,d", core.getCapacity()) + " EJ"));
            }

            return InteractionResult.SUCCESS;
        }
    }

    // Indexed by a bitmask of shell faces: 1 north, 2 south, 4 west, 8 east, 16 up, 32 down.
    private static VoxelShape[] createCasingShapes() {
        // All 64 combinations of the six flags are built once. For example, mask 5 (north and
        // west) becomes the union of two slabs, an L shape seen from above.
        VoxelShape[] shapes = new VoxelShape[64];
        for (int mask = 0; mask < shapes.length; mask++) {
            VoxelShape shape = Shapes.empty();
            if ((mask & 1) != 0) {
                shape = Shapes.or(shape, NORTH_SHELL_SHAPE);
            }
            if ((mask & 2) != 0) {
                shape = Shapes.or(shape, SOUTH_SHELL_SHAPE);
            }
            if ((mask & 4) != 0) {
                shape = Shapes.or(shape, WEST_SHELL_SHAPE);
            }
            if ((mask & 8) != 0) {
                shape = Shapes.or(shape, EAST_SHELL_SHAPE);
            }
            if ((mask & 16) != 0) {
                shape = Shapes.or(shape, UP_SHELL_SHAPE);
            }
            if ((mask & 32) != 0) {
                shape = Shapes.or(shape, DOWN_SHELL_SHAPE);
            }
            // An empty union becomes the full cube. Casings from buildStructure always have at
            // least one flag, since each shell cell meets at least one shell test, so mask 0 only
            // comes from the default state.
            shapes[mask] = shape.isEmpty() ? FULL_BLOCK_SHAPE : shape;
        }
        return shapes;
    }

    /**
     * The bit values here must match those in createCasingShapes, or casings would get the wrong
     * shape.
     */
    private static VoxelShape casingShape(BlockState state) {
        int mask = 0;
        if (state.getValue(SHELL_NORTH)) {
            mask |= 1;
        }
        if (state.getValue(SHELL_SOUTH)) {
            mask |= 2;
        }
        if (state.getValue(SHELL_WEST)) {
            mask |= 4;
        }
        if (state.getValue(SHELL_EAST)) {
            mask |= 8;
        }
        if (state.getValue(SHELL_UP)) {
            mask |= 16;
        }
        if (state.getValue(SHELL_DOWN)) {
            mask |= 32;
        }
        return CASING_SHAPES[mask];
    }

    /**
     * FACING only holds horizontal values, so the default branch is just the fallback the switch
     * needs.
     */
    private static VoxelShape shapeForInsetFront(Direction face) {
        return switch (face) {
        case NORTH -> INSET_NORTH_SHAPE;
        case SOUTH -> INSET_SOUTH_SHAPE;
        case WEST -> INSET_WEST_SHAPE;
        case EAST -> INSET_EAST_SHAPE;
        default -> INSET_NORTH_SHAPE;
        };
    }

    private static VoxelShape shapeForPanelFront(Direction face) {
        return switch (face) {
        case NORTH -> NORTH_SHELL_SHAPE;
        case SOUTH -> SOUTH_SHELL_SHAPE;
        case WEST -> WEST_SHELL_SHAPE;
        case EAST -> EAST_SHELL_SHAPE;
        default -> NORTH_SHELL_SHAPE;
        };
    }

    /**
     * Runs only on the server. The drop is created only when the core block entity exists, the
     * player is not in instant-build mode and has the right tool for the broken state.
     */
    private static void breakWholeCore(Level level, BlockPos corePos, Player player, BlockState brokenState) {
        if (level.isClientSide()) {
            return;
        }

        BlockEntity blockEntity = level.getBlockEntity(corePos);
        ItemStack drop = ItemStack.EMPTY;
        if (blockEntity instanceof EnergyCoreBlockEntity core
            && (!player.getAbilities().instabuild && player.hasCorrectToolForDrops(brokenState))) {
            // The stack is made before any removal, because the block entity is gone once the core
            // cell is set to air.
            drop = core.createPickupStack(level.registryAccess());
        }

        // Parts are cleared first and the core cell last. The drop then appears at the core
        // position, whichever block was broken.
        EnergyCoreBlock.removeStructure(level, corePos);
        level.setBlock(corePos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (!drop.isEmpty()) {
            Block.popResource(level, corePos, drop);
        }
    }

    /**
     * Example: dx=-2, dy=0, dz=2 gives a casing with the west, down and south flags set, which is
     * a corner piece.
     */
    private static BlockState casingStateForOffset(int dx, int dy, int dz) {
        return ENERGY_CORE_CASING.defaultBlockState()
            .setValue(SHELL_NORTH, dz == -2)
            .setValue(SHELL_SOUTH, dz == 2)
            .setValue(SHELL_WEST, dx == -2)
            .setValue(SHELL_EAST, dx == 2)
            .setValue(SHELL_DOWN, dy == 0)
            .setValue(SHELL_UP, dy == 4);
    }

    /**
     * Compares block instances, so it only matches the four blocks registered above.
     */
    public static boolean isCorePart(Block block) {
        return block == ENERGY_CORE
            || block == ENERGY_CORE_CASING
            || block == ENERGY_CORE_GLASS
            || block == ENERGY_CORE_PANEL;
    }

    /**
     * Matches the cell where buildStructure puts the panel: depth 2, lateral 0, dy 2 from the
     * core.
     */
    public static BlockPos panelPos(BlockPos corePos, Direction front) {
        return corePos.relative(front, 2).above(2);
    }

    /**
     * Runs only on the server, and returns early when the level is null. A block that is not the
     * energy core is ignored.
     */
    public static void updatePanelState(Level level, BlockPos corePos, boolean active) {
        if (level == null || level.isClientSide()) {
            return;
        }

        BlockState coreState = level.getBlockState(corePos);
        if (coreState.getBlock() != ENERGY_CORE || !coreState.hasProperty(FACING)) {
            return;
        }

        // Writes only on a real change, so there are no extra block updates. The state is read
        // again so the facing comes from what is now in the world.
        if (coreState.hasProperty(ACTIVE) && coreState.getValue(ACTIVE) != active) {
            level.setBlock(corePos, coreState.setValue(ACTIVE, active), Block.UPDATE_ALL);
            coreState = level.getBlockState(corePos);
        }

        Direction front = coreState.getValue(FACING);
        BlockPos panelPos = panelPos(corePos, front);
        BlockState panel = level.getBlockState(panelPos);
        // The panel is updated only if that cell still holds a panel, so a replaced or missing
        // panel is left alone.
        if (panel.getBlock() == ENERGY_CORE_PANEL && panel.getValue(ACTIVE) != active) {
            level.setBlock(panelPos, panel.setValue(ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    @Nullable
    public static EnergyCoreBlockEntity findCoreBlockEntity(Level level, BlockPos partPos) {
        // A hit here means the position is the core itself.
        BlockEntity direct = level.getBlockEntity(partPos);
        if (direct instanceof EnergyCoreBlockEntity core) {
            return core;
        }

        // Other blocks return null at once, so the 125-cell scan only runs for parts.
        if (!isCorePart(level.getBlockState(partPos).getBlock())) {
            return null;
        }

        // Parts sit at most 4 above and 2 sideways from the core. For example, a part at offset
        // (2,4,-2) from the core reaches it with candidate offset (-2,-4,2). The first core entity
        // found, going from lowest y, then x, then z, is returned.
        for (int dy = -4; dy <= 0; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos candidate = partPos.offset(dx, dy, dz);
                    BlockEntity blockEntity = level.getBlockEntity(candidate);
                    if (blockEntity instanceof EnergyCoreBlockEntity core) {
                        return core;
                    }
                }
            }
        }

        return null;
    }
}
