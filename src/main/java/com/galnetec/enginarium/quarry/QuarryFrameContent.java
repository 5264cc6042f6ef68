/*
 * Defines the quarry's structural blocks and registers them when the block registry event fires,
 * storing each one in a public static field. Frame and guide beams keep one boolean per face,
 * which is worked out at placement by looking at all six neighbours and then kept current one face
 * at a time in updateShape. A frame beam also joins onto the carriage block, but guide beams join
 * only other guide beams. The fields stay null until registerBlocks has run, and the carriage is
 * created after the frame, so the frame's carriage check tests for null first.
 */
package com.galnetec.enginarium.quarry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "enginarium")
public final class QuarryFrameContent {
    /**
     * Each field is assigned once, inside registerBlocks; before the block RegisterEvent fires,
     * all of them are null.
     */
    public static ConnectedBeamBlock QUARRY_FRAME;
    public static Block QUARRY_DRILL;
    public static VisualGuideBeamBlock QUARRY_GUIDE;
    public static RotatedPillarBlock QUARRY_LASER;
    public static QuarryCarriageBlock QUARRY_CARRIAGE;
    public static Block QUARRY_SHAFT;

    private QuarryFrameContent() {
    }

    /**
     * Puts every block id in the enginarium namespace; for example, id("quarry_frame") gives
     * enginarium:quarry_frame.
     */
    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", name);
    }

    /**
     * A block whose state carries six face flags that say whether the block at that side counts as
     * connected, plus a CONSTRUCTION flag that is never derived from neighbours.
     */
    public static class ConnectedBeamBlock extends Block {
        public static final BooleanProperty NORTH = BooleanProperty.create("north");
        public static final BooleanProperty SOUTH = BooleanProperty.create("south");
        public static final BooleanProperty EAST = BooleanProperty.create("east");
        public static final BooleanProperty WEST = BooleanProperty.create("west");
        public static final BooleanProperty UP = BooleanProperty.create("up");
        public static final BooleanProperty DOWN = BooleanProperty.create("down");
        public static final BooleanProperty CONSTRUCTION = BooleanProperty.create("construction");

        public ConnectedBeamBlock(BlockBehaviour.Properties properties) {
            super(properties);
            // All seven flags start false, so a beam that is set without getStateForPlacement
            // looks unconnected until a neighbour change updates it.
            registerDefaultState(stateDefinition.any()
                    .setValue(NORTH, false)
                    .setValue(SOUTH, false)
                    .setValue(EAST, false)
                    .setValue(WEST, false)
                    .setValue(UP, false)
                    .setValue(DOWN, false)
                    .setValue(CONSTRUCTION, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(NORTH, SOUTH, EAST, WEST, UP, DOWN, CONSTRUCTION);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // Player placement goes through the two-argument overload, so a placed beam always has
            // CONSTRUCTION false.
            return getConnectedState(context.getLevel(), context.getClickedPos());
        }

        public BlockState getConnectedState(LevelReader level, BlockPos pos) {
            return getConnectedState(level, pos, false);
        }

        /**
         * Probes each of the six adjacent positions once; for example, a beam with a matching beam
         * to the north and another below gets NORTH=true and DOWN=true, the other four false, and
         * CONSTRUCTION set to the argument.
         */
        public BlockState getConnectedState(LevelReader level, BlockPos pos, boolean construction) {
            return defaultBlockState()
                    .setValue(NORTH, connects(level, pos.relative(Direction.NORTH)))
                    .setValue(SOUTH, connects(level, pos.relative(Direction.SOUTH)))
                    .setValue(EAST, connects(level, pos.relative(Direction.EAST)))
                    .setValue(WEST, connects(level, pos.relative(Direction.WEST)))
                    .setValue(UP, connects(level, pos.relative(Direction.UP)))
                    .setValue(DOWN, connects(level, pos.relative(Direction.DOWN)))
                    .setValue(CONSTRUCTION, construction);
        }

        /**
         * Only the flag facing the changed neighbour is rewritten; the other five face flags and
         * CONSTRUCTION keep the values the state already had.
         */
        @Override
        protected BlockState updateShape(
                BlockState state,
                Direction direction,
                BlockState neighborState,
                LevelAccessor level,
                BlockPos pos,
                BlockPos neighborPos
        ) {
            // The same rule as at placement, so a carriage next to a frame stays connected.
            return state.setValue(propertyFor(direction), connects(level, neighborPos));
        }

        /**
         * Matching is by block instance: frames join frames and guides join guides, but a frame
         * and a guide do not join each other even though the guide class extends this one.
         */
        private boolean connects(LevelReader level, BlockPos pos) {
            BlockState neighbor = level.getBlockState(pos);
            if (neighbor.is(this)) {
                return true;
            }

            // Only the frame instance may also join the carriage, and the null check covers any
            // call made before the carriage field has been assigned.
            return this == QUARRY_FRAME
                    && QUARRY_CARRIAGE != null
                    && neighbor.is(QUARRY_CARRIAGE);
        }

        /**
         * The switch covers all six Direction values, so it needs no default branch.
         */
        private static BooleanProperty propertyFor(Direction direction) {
            return switch (direction) {
                case NORTH -> NORTH;
                case SOUTH -> SOUTH;
                case EAST -> EAST;
                case WEST -> WEST;
                case UP -> UP;
                case DOWN -> DOWN;
            };
        }
    }

    /**
     * Holds two axis flags, both false by default; nothing in this class sets them, so any change
     * to them has to come from code outside it.
     */
    public static final class QuarryCarriageBlock extends Block {
        public static final BooleanProperty X_BEAM = BooleanProperty.create("x_beam");
        public static final BooleanProperty Z_BEAM = BooleanProperty.create("z_beam");

        public QuarryCarriageBlock(BlockBehaviour.Properties properties) {
            super(properties);
            registerDefaultState(stateDefinition.any()
                    .setValue(X_BEAM, false)
                    .setValue(Z_BEAM, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(X_BEAM, Z_BEAM);
        }
    }

    /**
     * Uses the same connection rules as the frame, but has an empty outline shape and an empty
     * collision shape, so it shows as a beam without any physical presence.
     */
    public static final class VisualGuideBeamBlock extends ConnectedBeamBlock {
        public VisualGuideBeamBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected VoxelShape getShape(
                BlockState state,
                BlockGetter level,
                BlockPos pos,
                CollisionContext context
        ) {
            return Shapes.empty();
        }

        @Override
        protected VoxelShape getCollisionShape(
                BlockState state,
                BlockGetter level,
                BlockPos pos,
                CollisionContext context
        ) {
            return Shapes.empty();
        }
    }

    /**
     * Order matters: QUARRY_FRAME is built before QUARRY_CARRIAGE, which is why the frame's
     * connects method guards against a null carriage.
     */
    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        event.register(Registries.BLOCK, helper -> {
            // Hardness 2 and blast resistance 6, so unlike the other quarry parts except the
            // drill, the frame can be mined.
            QUARRY_FRAME = new ConnectedBeamBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion());
            helper.register(id("quarry_frame"), QUARRY_FRAME);

            QUARRY_DRILL = new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(1.0F, 3.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion());
            helper.register(id("quarry_drill"), QUARRY_DRILL);

            // A hardness of -1 makes the block unbreakable by players, and the very high
            // resistance keeps explosions from removing it.
            QUARRY_GUIDE = new VisualGuideBeamBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_YELLOW)
                    .strength(-1.0F, 3_600_000F)
                    .noCollission()
                    .noOcclusion());
            helper.register(id("quarry_guide"), QUARRY_GUIDE);

            // A rotated pillar carries an axis property, so each laser segment can lie along x, y
            // or z.
            QUARRY_LASER = new RotatedPillarBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED)
                    .strength(-1.0F, 3_600_000F)
                    .noCollission()
                    .noOcclusion());
            helper.register(id("quarry_laser"), QUARRY_LASER);

            QUARRY_CARRIAGE = new QuarryCarriageBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE)
                    .strength(-1.0F, 3_600_000F)
                    .noCollission()
                    .noOcclusion());
            helper.register(id("quarry_carriage"), QUARRY_CARRIAGE);

            QUARRY_SHAFT = new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(-1.0F, 3_600_000F)
                    .noCollission()
                    .noOcclusion());
            helper.register(id("quarry_shaft"), QUARRY_SHAFT);
        });
    }

}
