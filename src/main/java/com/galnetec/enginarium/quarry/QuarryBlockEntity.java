/*
 * Drives a quarry block on the server through three phases: clearing the space inside a
 * rectangular frame outline, placing the frame one block at a time, then mining the enclosed floor
 * layer by layer down to the world's minimum build height. serverTick advances the work; each call
 * reads the input rate reported in the previous game tick, spends stored energy on at most one
 * clearing, frame placement or mined block, and updates the ACTIVE block state. Mined drops go
 * into an 18-slot buffer that is pushed into neighbouring containers or pipes, or ejected as item
 * entities when nothing can receive, and all work halts while the buffer holds anything. The
 * outline is kept as quarry-relative lateral and forward offsets, taken from markers or defaults,
 * and every geometry helper turns them into world positions through getForwardDirection. Progress
 * indexes, the laser target and the buffer are saved so work resumes after a reload, and the same
 * tag is sent to clients.
 */
package com.galnetec.enginarium.quarry;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.enderpipe.EnderPipeBlockEntity;
import com.galnetec.enginarium.enderpipe.EnderPipeContent;
import com.galnetec.enginarium.pipe.PipeBlockEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Separate flags track the phase: frameComplete switches from construction to mining,
 * constructionAreaCleared splits construction into its clearing and placing steps, and finished
 * stops mining once no target is left. World positions are not cached; they are recomputed from
 * the block's FACING on each use, so a facing change moves every later position.
 */
public final class QuarryBlockEntity extends BlockEntity {
    private static final Direction[] DIRECTIONS = Direction.values();
    /**
     * Capacity equals ENERGY_PER_BLOCK, so a full store pays for exactly one mined block or four
     * construction steps at FRAME_ENERGY_COST.
     */
    public static final int ENERGY_CAPACITY = 100;
    /**
     * Serves both as the start threshold in serverTick and as the numerator in
     * getMiningWorkPerTick, where 5 / S blocks per tick over 20 ticks per second gives 100 blocks
     * in S seconds.
     */
    public static final int MINIMUM_INPUT_EJ_PER_TICK = 5;
    public static final int ENERGY_PER_BLOCK = 100;
    public static final int FRAME_ENERGY_COST = 25;
    public static final int DEFAULT_SIZE = 9;
    private static final int FRAME_LIFETIME_TICKS = 20 * 60;
    // X = Quarry effective EJ/t, Y = seconds to mine 100 blocks.
    private static final int[] QUARRY_POWER_POINTS = {
        50, 100, 150, 200, 250,
        300, 350, 400, 450, 500,
        550, 600, 650, 700, 750,
        800, 900, 1_000, 1_100, 1_200,
        1_300, 1_400, 1_500, 1_600, 1_700,
        1_800, 1_900, 2_000
    };
    /**
     * Index-aligned with QUARRY_POWER_POINTS, so both arrays must keep the same length (28
     * entries) and the power points must stay ascending for the bracket search in
     * getSecondsPer100Blocks. The seconds never rise from one entry to the next, so more power
     * never mines slower.
     */
    private static final double[] QUARRY_SECONDS_PER_100 = {
        116, 58, 39, 30, 24,
        20, 18, 16, 15, 14,
        12, 11, 11, 11, 11,
        10, 10, 9, 8.5, 8,
        7.5, 7, 6.75, 6.5, 6.25,
        6.2, 6.1, 6
    };
    /**
     * Topmost yOffset cleared above the quarry's Y before the frame goes up; the guide and frame
     * cleanup scans reach two blocks higher, to yOffset 6.
     */
    private static final int HALF_SIZE = 4;
    /**
     * These defaults apply until markers are configured: laterals −5 to 5 and forward offsets 1 to
     * 11, which leaves a 9 × 9 mining floor inside the frame, starting one block in front of the
     * quarry.
     */
    private static final int FRAME_HALF_WIDTH = 5;
    private static final int FRAME_REAR = 1;
    private static final int FRAME_FRONT = 11;
    /**
     * Rings sit at yOffset 0 and 4, corner posts fill yOffsets 1 to 3, and the carriage runs at
     * the top ring's level.
     */
    private static final int FRAME_HEIGHT = 4;

    /**
     * Marker bounds in quarry-relative offsets; they take effect only while markerAreaConfigured
     * is true, otherwise the getFrame accessors return the FRAME_ defaults.
     */
    private boolean markerAreaConfigured = false;
    private int markerMinLateral = -FRAME_HALF_WIDTH;
    private int markerMaxLateral = FRAME_HALF_WIDTH;
    private int markerRear = FRAME_REAR;
    private int markerFront = FRAME_FRONT;

    /**
     * Chunk range last passed to QuarryChunkLoading with the force flag set, kept so a later
     * change can release exactly that range first.
     */
    private boolean chunksForced = false;
    private int forcedMinChunkX = 0;
    private int forcedMaxChunkX = 0;
    private int forcedMinChunkZ = 0;
    private int forcedMaxChunkZ = 0;

    /**
     * energyStored is the spendable store; inputTick and receivedThisTick tally delivered amounts
     * per game tick; the offered pair holds the amount reported in the tick being counted and the
     * completed pair the total of the last finished tick. Long.MIN_VALUE marks a pair that has not
     * recorded a tick yet.
     */
    private int energyStored = 0;
    private long inputTick = Long.MIN_VALUE;
    private int receivedThisTick = 0;
    private long offeredInputTick = Long.MIN_VALUE;
    private int offeredInputThisTick = 0;
    private long completedInputTick = Long.MIN_VALUE;
    private int completedInputEJPerTick = 0;
    /**
     * Resume points for the phases: frameIndex indexes buildFramePositions, constructionClearIndex
     * walks the clearing sweep, and currentY with scanIndex mark the mining layer and the place
     * within its sweep. They only stay meaningful while the area and facing are unchanged, which
     * is why configureMarkerArea resets them.
     */
    private int frameIndex = 0;
    private boolean frameComplete = false;
    private int constructionClearIndex = 0;
    private boolean constructionAreaCleared = false;
    private long frameRemoveGameTime = -1L;
    private boolean frameRemoved = false;
    private int currentY = Integer.MIN_VALUE;
    private int scanIndex = 0;
    private boolean layerSweepFoundTarget = false;
    private boolean finished = false;
    /**
     * Fractional blocks of mining work; one unit is spent per mined block and any remainder
     * carries over between ticks.
     */
    private double miningProgress = 0.0D;
    private int lastInputRateEJPerTick = 0;
    /**
     * Holds mined drops until flushOutputBuffer moves them out; its 18 slots bound how many drop
     * stacks canBufferDrops admits.
     */
    private final ItemStackHandler outputBuffer = new ItemStackHandler(18);
    /**
     * Last drill position recorded by moveDrillTo or parkMiningAssembly; clearMiningAssembly sets
     * drillPresent back to false.
     */
    private boolean drillPresent = false;
    private int drillX = 0;
    private int drillY = 0;
    private int drillZ = 0;
    /**
     * clearLegacyConstructionLaserBlocks turns any of these positions still holding a laser block
     * into air and then empties the list.
     */
    private final List<BlockPos> laserBlocks = new ArrayList<>();
    /**
     * Laser target is stored as plain coordinates so it can be saved and reach clients in the
     * update tag.
     */
    private boolean constructionLaserActive = false;
    private int constructionLaserTargetX = 0;
    private int constructionLaserTargetY = 0;
    private int constructionLaserTargetZ = 0;

    public QuarryBlockEntity(BlockPos pos, BlockState state) {
        super(QuarryContent.QUARRY_BLOCK_ENTITY, pos, state);
    }

    /**
     * Needs at least three markers. Each marker is projected onto the quarry-relative lateral and
     * forward axes, ignoring Y, and their bounding box becomes the frame outline. A box that is
     * too small, or that holds the quarry itself, returns false and keeps the old area. On
     * success, all construction and mining progress restarts.
     */
    public boolean configureMarkerArea(Collection<BlockPos> markerPositions) {
        // A null collection is rejected the same way as one with too few markers, and nothing in
        // the world changes.
        if (markerPositions == null || markerPositions.size() < 3) {
            return false;
        }

        // Guides and the laser follow the current outline, so they are removed before the bounds
        // change; afterwards removePreviewGuide would look at the new outline instead.
        if (level instanceof ServerLevel serverLevel) {
            removePreviewGuide(serverLevel);
            clearConstructionLaser(serverLevel);
        }

        // Each marker offset is projected with dot products on the horizontal step vectors.
        // Example: forward SOUTH makes right WEST (steps −1, 0); a marker 3 east and 4 south of
        // the quarry gets lateral 3 × −1 + 4 × 0 = −3 and forward 0 × 3 + 1 × 4 = 4.
        Direction forward = getForwardDirection();
        Direction right = forward.getClockWise();
        int minLateral = Integer.MAX_VALUE;
        int maxLateral = Integer.MIN_VALUE;
        int minForward = Integer.MAX_VALUE;
        int maxForward = Integer.MIN_VALUE;
        for (BlockPos marker : markerPositions) {
            int dx = marker.getX() - this.worldPosition.getX();
            int dz = marker.getZ() - this.worldPosition.getZ();
            int lateral = dx * right.getStepX() + dz * right.getStepZ();
            int markerForward = dx * forward.getStepX() + dz * forward.getStepZ();
            minLateral = Math.min(minLateral, lateral);
            maxLateral = Math.max(maxLateral, lateral);
            minForward = Math.min(minForward, markerForward);
            maxForward = Math.max(maxForward, markerForward);
        }

        // A workable area needs at least a one-block mining floor inside the markers.
        if (maxLateral - minLateral < 2 || maxForward - minForward < 2) {
            // Markers at laterals −2 and 0 give a span of 2 and a mining width of 1; a span of 1
            // would leave no interior column between the frame sides.
            return false;
        }
        // Clearing and the frame would replace the quarry's own block.
        if (minLateral <= 0 && maxLateral >= 0 && minForward <= 0 && maxForward >= 0) {
            return false;
        }

        // Committing the area restarts every phase; frameRemoved is cleared too, so
        // clearMiningAssembly restores frame blocks again at the new outline.
        markerAreaConfigured = true;
        markerMinLateral = minLateral;
        markerMaxLateral = maxLateral;
        markerRear = minForward;
        markerFront = maxForward;
        constructionClearIndex = 0;
        constructionAreaCleared = false;
        frameIndex = 0;
        frameComplete = false;
        frameRemoved = false;
        frameRemoveGameTime = -1L;
        currentY = Integer.MIN_VALUE;
        scanIndex = 0;
        layerSweepFoundTarget = false;
        finished = false;
        miningProgress = 0.0D;
        setChanged();
        // Chunks are re-forced and the guide is drawn for the new outline at once instead of
        // waiting for the next tick.
        if (this.level instanceof ServerLevel serverLevel) {
            syncForcedChunks(serverLevel);
            ensurePreviewGuide(serverLevel);
        }
        return true;
    }

    /**
     * The frame ring runs along these four offsets and the mining floor is the interior strictly
     * between them.
     */
    private int getFrameMinLateral() {
        return markerAreaConfigured ? markerMinLateral : -FRAME_HALF_WIDTH;
    }

    private int getFrameMaxLateral() {
        return markerAreaConfigured ? markerMaxLateral : FRAME_HALF_WIDTH;
    }

    private int getFrameRear() {
        return markerAreaConfigured ? markerRear : FRAME_REAR;
    }

    private int getFrameFront() {
        return markerAreaConfigured ? markerFront : FRAME_FRONT;
    }

    /**
     * The interior excludes both frame sides: by default 5 − (−5) − 1 = 9. The floor of 1 keeps
     * the later division and modulo by the width from hitting zero.
     */
    private int getMiningWidth() {
        return Math.max(1, getFrameMaxLateral() - getFrameMinLateral() - 1);
    }

    private int getMiningDepth() {
        return Math.max(1, getFrameFront() - getFrameRear() - 1);
    }
    /**
     * The quarry's own position seeds the bounds, so the forced range also covers the quarry's
     * chunk when the frame lies wholly in other chunks. Only the four ring corners are
     * transformed, which is enough because the outline is an axis-aligned rectangle in world
     * space.
     */
    private void syncForcedChunks(ServerLevel level) {
        Direction forward = getForwardDirection();
        Direction right = forward.getClockWise();
        int minX = this.worldPosition.getX();
        int maxX = this.worldPosition.getX();
        int minZ = this.worldPosition.getZ();
        int maxZ = this.worldPosition.getZ();
        int[] laterals = {getFrameMinLateral(), getFrameMaxLateral()};
        int[] forwards = {getFrameRear(), getFrameFront()};
        for (int lateral : laterals) {
            for (int forwardOffset : forwards) {
                BlockPos corner = this.worldPosition.relative(right, lateral).relative(forward, forwardOffset);
                minX = Math.min(minX, corner.getX());
                maxX = Math.max(maxX, corner.getX());
                minZ = Math.min(minZ, corner.getZ());
                maxZ = Math.max(maxZ, corner.getZ());
            }
        }
        // An arithmetic shift by 4 converts blocks to chunk coordinates with floor rounding, so
        // negatives map correctly: x = −1 gives chunk −1, x = 15 gives chunk 0.
        int minChunkX = minX >> 4;
        int maxChunkX = maxX >> 4;
        int minChunkZ = minZ >> 4;
        int maxChunkZ = maxZ >> 4;
        // An unchanged range returns here, so the per-tick call from serverTick makes no
        // QuarryChunkLoading calls once the range is set.
        if (this.chunksForced
            && this.forcedMinChunkX == minChunkX && this.forcedMaxChunkX == maxChunkX
            && this.forcedMinChunkZ == minChunkZ && this.forcedMaxChunkZ == maxChunkZ) {
            return;
        }
        // The old range is released before the new one is forced, so chunks only in the old range
        // stop being forced; chunks in both are released and forced again within this call.
        if (this.chunksForced) {
            QuarryChunkLoading.forceRange(level, this.worldPosition,
                this.forcedMinChunkX, this.forcedMaxChunkX, this.forcedMinChunkZ, this.forcedMaxChunkZ, false);
        }
        QuarryChunkLoading.forceRange(level, this.worldPosition, minChunkX, maxChunkX, minChunkZ, maxChunkZ, true);
        this.forcedMinChunkX = minChunkX;
        this.forcedMaxChunkX = maxChunkX;
        this.forcedMinChunkZ = minChunkZ;
        this.forcedMaxChunkZ = maxChunkZ;
        this.chunksForced = true;
    }

    /**
     * When nothing is recorded as forced, the current range is computed and forced first so the
     * release below acts on the current area's chunks instead of the zero-initialised fields.
     */
    private void releaseForcedChunks(ServerLevel level) {
        if (!this.chunksForced) {
            syncForcedChunks(level);
        }
        QuarryChunkLoading.forceRange(level, this.worldPosition,
            this.forcedMinChunkX, this.forcedMaxChunkX, this.forcedMinChunkZ, this.forcedMaxChunkZ, false);
        this.chunksForced = false;
    }

    /**
     * Order of steps: chunk sync and guide cleanup, the construction power gate, the buffer flush,
     * clearing, frame placement, the finished and mining power gates, then the mining step. Each
     * step returns early, so at most one clearing, frame placement or mined block happens per
     * tick.
     */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, QuarryBlockEntity quarry) {
        long gameTime = level.getGameTime();
        quarry.syncForcedChunks(level);
        // After construction, leftover guides and construction-marked frame blocks are swept every
        // tick, which is 15 × 15 × 7 = 1575 block reads for the default area.
        if (quarry.frameComplete) {
            quarry.removeAllConstructionGuides(level);
            quarry.clearConstructionLaser(level);
        }
        // The rate used is the previous tick's total. reportAvailableInput moves a tick's total
        // into the completed pair when the next tick's first report arrives, so if suppliers
        // already reported during this tick the completed pair holds tick T − 1; otherwise the
        // offered pair still does. One tick without any report makes the rate 0.
        int recentInput = 0;
        if (quarry.completedInputTick == gameTime - 1L) {
            recentInput = quarry.completedInputEJPerTick;
        } else if (quarry.offeredInputTick == gameTime - 1L) {
            recentInput = quarry.offeredInputThisTick;
        }
        quarry.lastInputRateEJPerTick = recentInput;
        boolean hasMinimumPower = recentInput >= QuarryBlockEntity.MINIMUM_INPUT_EJ_PER_TICK;

        // The guide is refreshed each tick before construction ends, even without power, so guide
        // blocks broken out of the outline reappear.
        if (!quarry.frameComplete) {
            quarry.ensurePreviewGuide(level);
        }
        // Before the frame is done a weak input stops here; afterwards this gate no longer
        // applies, so the buffer flush below still drains output without power.
        if (!quarry.frameComplete && !hasMinimumPower) {
            quarry.setActive(level, false);
            return;
        }

        quarry.flushOutputBuffer(level);
        // Any item left after the flush halts every phase, so a full receiver throttles
        // construction as well as mining.
        if (quarry.hasBufferedOutput()) {
            quarry.setActive(level, false);
            return;
        }
        if (!quarry.frameComplete && !quarry.constructionAreaCleared) {
            // Each removed block costs FRAME_ENERGY_COST; skipped positions cost nothing because
            // clearNextConstructionBlock moves past them within the same call.
            if (quarry.energyStored < FRAME_ENERGY_COST) {
                quarry.setActive(level, false);
                return;
            }
            if (quarry.clearNextConstructionBlock(level)) {
                quarry.energyStored -= FRAME_ENERGY_COST;
                quarry.setChanged();
                quarry.setActive(level, true);
                return;
            }
            // Still false when the sweep stopped at an unloaded chunk, which is retried next tick.
            if (!quarry.constructionAreaCleared) {
                quarry.setActive(level, false);
                return;
            }
            // The sweep finished during this tick, so work continues into frame placement without
            // waiting for the next one.
            quarry.clearConstructionLaser(level);
            quarry.setChanged();
        }

        if (!quarry.frameComplete) {
            if (quarry.energyStored < FRAME_ENERGY_COST) {
                quarry.setActive(level, false);
                return;
            }
            // Every true result costs FRAME_ENERGY_COST, including one that only cleared an
            // obstruction or stepped over an existing frame block. A false result ends
            // construction: mining is set up, guides and laser go away and the drill appears at
            // the frame's centre.
            if (quarry.placeNextFrameBlock(level)) {
                quarry.energyStored -= FRAME_ENERGY_COST;
                quarry.setChanged();
                quarry.setActive(level, true);
            } else {
                quarry.frameComplete = true;
                quarry.frameRemoveGameTime = -1L;
                quarry.frameRemoved = false;
                // Mining starts one block below the quarry, so the layer holding the bottom ring
                // is never dug out.
                quarry.currentY = pos.getY() - 1;
                quarry.scanIndex = 0;
                quarry.layerSweepFoundTarget = false;
                quarry.finishConstructionFrame(level);
                quarry.removePreviewGuide(level);
                quarry.clearConstructionLaser(level);
                quarry.placeInitialDrill(level);
                quarry.setChanged();
                quarry.setActive(level, false);
            }
            return;
        }

        if (quarry.finished) {
            quarry.setActive(level, false);
            return;
        }

        // Once the frame is complete the construction gate above is skipped, so the mining power
        // gate is checked here.
        if (recentInput < QuarryBlockEntity.MINIMUM_INPUT_EJ_PER_TICK) {
            quarry.setActive(level, false);
            return;
        }

        // At 50 EJ/t the work is 5 / 116 ≈ 0.0431 per tick, so progress passes 1.0 on the 24th
        // tick (about 1.034); until then the tick only reports activity.
        quarry.miningProgress += getMiningWorkPerTick(recentInput);
        if (quarry.miningProgress < 1.0D) {
            quarry.setActive(level, true);
            return;
        }
        // Progress keeps accumulating while energy is short, so once ENERGY_PER_BLOCK is stored
        // the banked work can mine on consecutive ticks if energy keeps arriving.
        if (quarry.energyStored < ENERGY_PER_BLOCK) {
            quarry.setActive(level, false);
            return;
        }

        BlockPos target = quarry.findNextTarget(level);
        // No target is left once currentY has dropped below the minimum build height; the assembly
        // is parked and finished keeps later ticks at the early return above.
        if (target == null) {
            quarry.finished = true;
            quarry.parkMiningAssembly(level);
            quarry.setActive(level, false);
            quarry.setChanged();
            return;
        }

        quarry.removeAllConstructionGuides(level);
        quarry.clearConstructionLaser(level);
        // The drill moves before mineBlock runs, so it sits over the target even when the drops do
        // not fit and the block stays.
        quarry.moveDrillTo(level, target);
        if (quarry.mineBlock(level, target)) {
            quarry.energyStored -= ENERGY_PER_BLOCK;
            // Only one unit of work is spent, so any surplus above 1.0 carries into the next tick.
            quarry.miningProgress = Math.max(0.0D, quarry.miningProgress - 1.0D);
            quarry.lastInputRateEJPerTick = 0;
            quarry.setChanged();
            quarry.setActive(level, true);
        } else {
            // A failed mine costs neither energy nor progress; layerSweepFoundTarget was set for
            // this find, so the layer is swept again and the block is tried once more.
            quarry.setActive(level, false);
        }
    }

    /**
     * Clears at most one block per call over the mining floor, from yOffset 4 down to 0. The
     * default area has 81 positions per layer × 5 layers = 405. Skipped positions cost nothing,
     * and the saved index lets clearing resume after a reload. Returns false at the end of the
     * sweep, which marks the area cleared, or at an unloaded chunk, which leaves it to retry.
     */
    private boolean clearNextConstructionBlock(ServerLevel level) {
        Direction forward = getForwardDirection();
        Direction right = forward.getClockWise();
        int miningWidth = getMiningWidth();
        int miningDepth = getMiningDepth();
        int layerSize = miningWidth * miningDepth;
        int totalPositions = layerSize * (FRAME_HEIGHT + 1);
        // Indexes run layer by layer from the top. Default area: index 85 is layer 1 (yOffset 3),
        // withinLayer 4, localX 4, localZ 0, which is lateral −5 + 1 + 4 = 0 and forward 1 + 1 + 0
        // = 2.
        while (this.constructionClearIndex < totalPositions) {
            int index = this.constructionClearIndex++;
            int layer = index / layerSize;
            int withinLayer = index % layerSize;
            int localX = withinLayer % miningWidth;
            int localZ = withinLayer / miningWidth;
            int lateralOffset = getFrameMinLateral() + 1 + localX;
            int forwardOffset = getFrameRear() + 1 + localZ;
            int yOffset = HALF_SIZE - layer;
            BlockPos target = this.worldPosition
                .relative(right, lateralOffset)
                .relative(forward, forwardOffset)
                .above(yOffset);
            if (!level.hasChunkAt(target)) {
                // Stepping the index back makes the next call start at this same position, once
                // its chunk is loaded.
                this.constructionClearIndex--;
                return false;
            }
            BlockState state = level.getBlockState(target);
            // Guide and laser blocks belong to the machine and blocks with negative destroy speed
            // cannot be broken, so all of these are left in place.
            if (state.isAir() || state.is(QuarryFrameContent.QUARRY_GUIDE) || state.is(QuarryFrameContent.QUARRY_LASER)
                || state.is(Blocks.BEDROCK) || state.getDestroySpeed(level, target) < 0.0F) {
                continue;
            }
            BlockEntity blockEntity = level.getBlockEntity(target);
            // The container is emptied before its block is replaced, so its contents are discarded
            // along with the block.
            if (blockEntity instanceof Container container) {
                container.clearContent();
            }
            // The laser is pointed at the block being removed, and clients learn of it through
            // syncConstructionLaser.
            showConstructionLaser(level, target);
            level.setBlock(target, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            return true;
        }
        this.constructionAreaCleared = true;
        return false;
    }

    /**
     * The whole position list is rebuilt on each call with frameIndex as the cursor, so its order
     * must stay the same between calls and across reloads. A true result is one step: placing,
     * converting a guide, stepping over an existing frame block, or clearing an obstruction
     * without advancing. False comes at an unloaded chunk, at an unbreakable block, or after the
     * last position.
     */
    private boolean placeNextFrameBlock(ServerLevel level) {
        List<BlockPos> framePositions = buildFramePositions();
        while (this.frameIndex < framePositions.size()) {
            BlockPos framePos = framePositions.get(this.frameIndex);
            if (!level.hasChunkAt(framePos)) {
                return false;
            }
            showConstructionLaser(level, framePos);
            BlockState existing = level.getBlockState(framePos);
            if (existing.is(QuarryFrameContent.QUARRY_FRAME)) {
                this.frameIndex++;
                return true;
            }
            if (existing.is(QuarryFrameContent.QUARRY_GUIDE)) {
                level.setBlock(framePos,
                    QuarryFrameContent.QUARRY_FRAME.getConnectedState(level, framePos, true),
                    Block.UPDATE_ALL);
                // Neighbouring beams are refreshed because their connected shape depends on this
                // new frame block.
                refreshBeamConnections(level, framePos, QuarryFrameContent.QUARRY_FRAME);
                this.frameIndex++;
                return true;
            }
            if (!existing.isAir()) {
                if (existing.is(Blocks.BEDROCK) || existing.getDestroySpeed(level, framePos) < 0.0F) {
                    return false;
                }
                // The index stays put, so the next call finds air here and places the frame;
                // clearing and placing are paid as two separate steps.
                level.setBlock(framePos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                return true;
            }
            level.setBlock(framePos,
                QuarryFrameContent.QUARRY_FRAME.getConnectedState(level, framePos, true),
                Block.UPDATE_ALL);
            refreshBeamConnections(level, framePos, QuarryFrameContent.QUARRY_FRAME);
            this.frameIndex++;
            return true;
        }
        return false;
    }

    /**
     * The first pass fills air positions with guides; the second recomputes each guide's connected
     * shape, since during the first pass neighbours later in the list did not exist yet.
     * UPDATE_CLIENTS redraws without neighbour updates, and occupied positions are left untouched.
     */
    private void ensurePreviewGuide(ServerLevel level) {
        for (BlockPos framePos : buildFramePositions()) {
            if (!level.hasChunkAt(framePos)) {
                continue;
            }
            BlockState state = level.getBlockState(framePos);
            if (state.isAir()) {
                level.setBlock(framePos,
                    QuarryFrameContent.QUARRY_GUIDE.getConnectedState(level, framePos, true),
                    Block.UPDATE_CLIENTS);
            }
        }
        for (BlockPos framePos : buildFramePositions()) {
            if (level.getBlockState(framePos).is(QuarryFrameContent.QUARRY_GUIDE)) {
                level.setBlock(framePos,
                    QuarryFrameContent.QUARRY_GUIDE.getConnectedState(level, framePos, true),
                    Block.UPDATE_CLIENTS);
            }
        }
    }

    /**
     * Each beam's current CONSTRUCTION flag, false when the property is absent, is passed back
     * into getConnectedState. Only the centre and its six direct neighbours are updated.
     */
    private void refreshBeamConnections(ServerLevel level, BlockPos center,
                                        QuarryFrameContent.ConnectedBeamBlock beam) {
        if (level.getBlockState(center).is(beam)) {
            boolean construction = level.getBlockState(center).hasProperty(QuarryFrameContent.ConnectedBeamBlock.CONSTRUCTION)
                && level.getBlockState(center).getValue(QuarryFrameContent.ConnectedBeamBlock.CONSTRUCTION);
            level.setBlock(center, beam.getConnectedState(level, center, construction), Block.UPDATE_CLIENTS);
        }
        for (Direction direction : DIRECTIONS) {
            BlockPos neighborPos = center.relative(direction);
            if (level.getBlockState(neighborPos).is(beam)) {
                boolean neighborConstruction = level.getBlockState(neighborPos).hasProperty(QuarryFrameContent.ConnectedBeamBlock.CONSTRUCTION)
                    && level.getBlockState(neighborPos).getValue(QuarryFrameContent.ConnectedBeamBlock.CONSTRUCTION);
                level.setBlock(neighborPos, beam.getConnectedState(level, neighborPos, neighborConstruction), Block.UPDATE_CLIENTS);
            }
        }
    }

    /**
     * Once the frame is complete, every placed frame block is recomputed with the construction
     * flag off; positions holding anything else are skipped.
     */
    private void finishConstructionFrame(ServerLevel level) {
        for (BlockPos framePos : buildFramePositions()) {
            BlockState state = level.getBlockState(framePos);
            if (!state.is(QuarryFrameContent.QUARRY_FRAME)) {
                continue;
            }
            level.setBlock(framePos,
                QuarryFrameContent.QUARRY_FRAME.getConnectedState(level, framePos, false),
                Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Only guides at the current outline's positions are removed, with UPDATE_ALL so neighbours
     * are notified.
     */
    private void removePreviewGuide(ServerLevel level) {
        for (BlockPos framePos : buildFramePositions()) {
            if (level.getBlockState(framePos).is(QuarryFrameContent.QUARRY_GUIDE)) {
                level.setBlock(framePos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * The box reaches two blocks past the frame on every side and from yOffset 0 to 6, so guides
     * and construction-marked frame blocks just outside the current outline are also caught.
     * Guides become air; frame blocks only lose the construction flag.
     */
    private void removeAllConstructionGuides(ServerLevel level) {
        Direction forward = getForwardDirection();
        Direction right = forward.getClockWise();
        for (int lateral = getFrameMinLateral() - 2; lateral <= getFrameMaxLateral() + 2; lateral++) {
            for (int forwardOffset = getFrameRear() - 2; forwardOffset <= getFrameFront() + 2; forwardOffset++) {
                for (int yOffset = 0; yOffset <= HALF_SIZE + 2; yOffset++) {
                    BlockPos check = this.worldPosition
                        .relative(right, lateral)
                        .relative(forward, forwardOffset)
                        .above(yOffset);
                    BlockState state = level.getBlockState(check);
                    if (state.is(QuarryFrameContent.QUARRY_GUIDE)) {
                        level.setBlock(check, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    } else if (state.is(QuarryFrameContent.QUARRY_FRAME)
                        && state.hasProperty(QuarryFrameContent.ConnectedBeamBlock.CONSTRUCTION)
                        && state.getValue(QuarryFrameContent.ConnectedBeamBlock.CONSTRUCTION)) {
                        level.setBlock(check,
                            state.setValue(QuarryFrameContent.ConnectedBeamBlock.CONSTRUCTION, false),
                            Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    /**
     * Leftover laser blocks are removed first; an unchanged target returns before syncing, so
     * repeated calls for the same block send a single client update.
     */
    private void showConstructionLaser(ServerLevel level, BlockPos target) {
        clearLegacyConstructionLaserBlocks(level);
        if (this.constructionLaserActive
            && this.constructionLaserTargetX == target.getX()
            && this.constructionLaserTargetY == target.getY()
            && this.constructionLaserTargetZ == target.getZ()) {
            return;
        }
        this.constructionLaserActive = true;
        this.constructionLaserTargetX = target.getX();
        this.constructionLaserTargetY = target.getY();
        this.constructionLaserTargetZ = target.getZ();
        syncConstructionLaser(level);
    }

    /**
     * An update is sent only when the laser was active, so clients see it vanish exactly once.
     */
    private void clearConstructionLaser(ServerLevel level) {
        clearLegacyConstructionLaserBlocks(level);
        if (!this.constructionLaserActive) {
            return;
        }
        this.constructionLaserActive = false;
        syncConstructionLaser(level);
    }

    private void clearLegacyConstructionLaserBlocks(ServerLevel level) {
        for (BlockPos laserPos : this.laserBlocks) {
            if (level.getBlockState(laserPos).is(QuarryFrameContent.QUARRY_LASER)) {
                level.setBlock(laserPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        this.laserBlocks.clear();
    }

    /**
     * setChanged marks the entity for saving, and sendBlockUpdated with identical states makes the
     * server send getUpdatePacket to clients watching this block, carrying the laser fields.
     */
    private void syncConstructionLaser(ServerLevel level) {
        setChanged();
        BlockState state = getBlockState();
        level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    public boolean hasConstructionLaserTarget() {
        return this.constructionLaserActive;
    }

    /**
     * Built fresh on each call from the stored coordinates; it only means something while
     * hasConstructionLaserTarget is true, otherwise it holds the last target or, after loading a
     * tag without it, the quarry's own position.
     */
    public BlockPos getConstructionLaserTarget() {
        return new BlockPos(this.constructionLaserTargetX, this.constructionLaserTargetY, this.constructionLaserTargetZ);
    }

    /**
     * Symmetric form of appendPerimeter with explicit bounds: the rear and front rows span
     * −halfWidth to halfWidth, and the side columns run strictly between them, so each corner is
     * added once.
     */
    private void appendGuidePerimeter(List<BlockPos> positions, int absoluteY, Direction forward, Direction right,
                                      int halfWidth, int rear, int front) {
        int yOffset = absoluteY - this.worldPosition.getY();
        for (int lateral = -halfWidth; lateral <= halfWidth; lateral++) {
            addFramePosition(positions, lateral, rear, yOffset, forward, right);
            addFramePosition(positions, lateral, front, yOffset, forward, right);
        }
        for (int forwardOffset = rear + 1; forwardOffset < front; forwardOffset++) {
            addFramePosition(positions, -halfWidth, forwardOffset, yOffset, forward, right);
            addFramePosition(positions, halfWidth, forwardOffset, yOffset, forward, right);
        }
    }

    /**
     * Bottom ring at the quarry's Y, then four corner posts for yOffsets 1 to 3, then the top
     * ring. Default area: each ring has 11 × 2 + 9 × 2 = 40 positions and the posts add 3 × 4 =
     * 12, 92 in all; frameIndex counts in this order.
     */
    private List<BlockPos> buildFramePositions() {
        List<BlockPos> positions = new ArrayList<>();
        Direction forward = getForwardDirection();
        Direction right = forward.getClockWise();

        appendPerimeter(positions, this.worldPosition.getY(), forward, right);

        for (int y = 1; y < FRAME_HEIGHT; y++) {
            addFramePosition(positions, getFrameMinLateral(), getFrameRear(), y, forward, right);
            addFramePosition(positions, getFrameMaxLateral(), getFrameRear(), y, forward, right);
            addFramePosition(positions, getFrameMinLateral(), getFrameFront(), y, forward, right);
            addFramePosition(positions, getFrameMaxLateral(), getFrameFront(), y, forward, right);
        }

        appendPerimeter(positions, this.worldPosition.getY() + FRAME_HEIGHT, forward, right);
        return positions;
    }

    /**
     * The rear and front rows include the corners and the side columns stop short of them, so no
     * position is added twice.
     */
    private void appendPerimeter(List<BlockPos> positions, int absoluteY, Direction forward, Direction right) {
        int yOffset = absoluteY - this.worldPosition.getY();
        for (int lateral = getFrameMinLateral(); lateral <= getFrameMaxLateral(); lateral++) {
            addFramePosition(positions, lateral, getFrameRear(), yOffset, forward, right);
            addFramePosition(positions, lateral, getFrameFront(), yOffset, forward, right);
        }
        for (int forwardOffset = getFrameRear() + 1; forwardOffset < getFrameFront(); forwardOffset++) {
            addFramePosition(positions, getFrameMinLateral(), forwardOffset, yOffset, forward, right);
            addFramePosition(positions, getFrameMaxLateral(), forwardOffset, yOffset, forward, right);
        }
    }

    /**
     * Right steps the lateral offset, forward steps the forward offset and up steps yOffset, all
     * from the quarry's position.
     */
    private void addFramePosition(List<BlockPos> positions, int lateralOffset, int forwardOffset, int yOffset,
                                  Direction forward, Direction right) {
        positions.add(this.worldPosition
            .relative(right, lateralOffset)
            .relative(forward, forwardOffset)
            .above(yOffset)
            .immutable());
    }

    /**
     * The machine works toward the side opposite its FACING value, falling back to south without
     * that property; the clockwise turn of this direction is the positive lateral axis everywhere.
     */
    private Direction getForwardDirection() {
        BlockState state = getBlockState();
        if (state.hasProperty(QuarryContent.FACING)) {
            return state.getValue(QuarryContent.FACING).getOpposite();
        }
        return Direction.SOUTH;
    }

    /**
     * Only the interior floor is scanned; currentY and scanIndex persist, so each call resumes
     * where the last one returned. It returns null once currentY is below the minimum build
     * height, which is immediate while currentY still holds Integer.MIN_VALUE.
     */
    private BlockPos findNextTarget(ServerLevel level) {
        Direction forward = getForwardDirection();
        Direction right = forward.getClockWise();
        // Sweep an entire layer in a boustrophedon pattern, then move one layer deeper.
        while (this.currentY >= level.getMinBuildHeight()) {
            int miningWidth = getMiningWidth();
            int miningDepth = getMiningDepth();
            while (this.scanIndex < miningWidth * miningDepth) {
                int rowIndex = this.scanIndex / miningWidth;
                int columnIndex = this.scanIndex % miningWidth;
                // Odd rows run in reverse so the drill moves back and forth: with width 9,
                // scanIndex 8 is row 0 at localX 8 and scanIndex 9 is row 1 at localX 8, right
                // beside it.
                int localX = (rowIndex & 1) == 0 ? columnIndex : miningWidth - 1 - columnIndex;
                int localZ = rowIndex;
                // The index advances before the checks, so skipped positions, including those in
                // unloaded chunks, are not looked at again until the next pass over this layer.
                this.scanIndex++;

                int lateralOffset = getFrameMinLateral() + 1 + localX;
                int forwardOffset = getFrameRear() + 1 + localZ;
                BlockPos target = new BlockPos(this.worldPosition.getX(), this.currentY, this.worldPosition.getZ())
                    .relative(right, lateralOffset)
                    .relative(forward, forwardOffset);
                if (!level.hasChunkAt(target)) {
                    continue;
                }
                BlockState state = level.getBlockState(target);
                if (state.isAir() || state.is(Blocks.WATER) || state.is(Blocks.LAVA)
                    || state.is(Blocks.BEDROCK) || state.getDestroySpeed(level, target) < 0.0F) {
                    continue;
                }
                // A layer counts as done only after a pass with no find: a layer with 3 minable
                // blocks takes those 3 returns, then one full pass that finds nothing, before
                // currentY drops.
                this.layerSweepFoundTarget = true;
                return target;
            }
            this.scanIndex = 0;
            if (this.layerSweepFoundTarget) {
                // Sweep this layer again until a full pass finds nothing left to mine.
                this.layerSweepFoundTarget = false;
                continue;
            }
            this.currentY--;
        }
        return null;
    }

    /**
     * Drops are computed before removal, since they use the block entity, and are checked against
     * free buffer slots first so the block stays in the world when they would not fit. The virtual
     * diamond pickaxe decides tool-dependent drops, and no entity is passed as the breaker.
     */
    private boolean mineBlock(ServerLevel level, BlockPos target) {
        BlockState state = level.getBlockState(target);
        if (state.isAir()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(target);
        ItemStack virtualTool = new ItemStack(Items.DIAMOND_PICKAXE);
        List<ItemStack> drops = Block.getDrops(state, level, target, blockEntity, null, virtualTool);
        if (!canBufferDrops(drops)) {
            return false;
        }
        level.setBlock(target, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        for (ItemStack drop : drops) {
            bufferItem(drop);
        }
        flushOutputBuffer(level);
        return true;
    }

    /**
     * One empty slot is counted per non-empty drop, without merging into partial stacks: with 15
     * of 18 slots empty, a block dropping 3 stacks passes and one dropping 16 fails.
     */
    private boolean canBufferDrops(List<ItemStack> drops) {
        int emptySlots = 0;
        for (int slot = 0; slot < this.outputBuffer.getSlots(); slot++) {
            if (this.outputBuffer.getStackInSlot(slot).isEmpty()) {
                emptySlots++;
            }
        }

        int neededSlots = 0;
        for (ItemStack drop : drops) {
            if (!drop.isEmpty()) {
                neededSlots++;
            }
        }
        return neededSlots <= emptySlots || neededSlots == 0;
    }

    /**
     * The copy is offered to each slot in order, and whatever insertItem rejects moves on to the
     * next slot.
     */
    private void bufferItem(ItemStack stack) {
        ItemStack remaining = stack.copy();
        for (int slot = 0; slot < this.outputBuffer.getSlots() && !remaining.isEmpty(); slot++) {
            remaining = this.outputBuffer.insertItem(slot, remaining, false);
        }
    }

    private boolean hasBufferedOutput() {
        for (int slot = 0; slot < this.outputBuffer.getSlots(); slot++) {
            if (!this.outputBuffer.getStackInSlot(slot).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each buffered slot, containers on allowed sides are filled first; any rest is offered
     * whole to one adjacent pipe, whose tryInsertItem takes all or nothing. The accepted amount is
     * then extracted from the buffer.
     */
    private void flushOutputBuffer(ServerLevel level) {
        boolean receiverAttached = hasAttachedReceiver(level);
        for (int slot = 0; slot < this.outputBuffer.getSlots(); slot++) {
            ItemStack stored = this.outputBuffer.getStackInSlot(slot);
            if (stored.isEmpty()) {
                continue;
            }
            ItemStack remaining = stored.copy();
            for (Direction direction : DIRECTIONS) {
                if (!isExternalSideAllowed(direction)) {
                    continue;
                }
                if (remaining.isEmpty()) {
                    break;
                }
                BlockEntity neighbor = level.getBlockEntity(this.worldPosition.relative(direction));
                if (neighbor instanceof Container container) {
                    remaining = insertIntoContainer(container, remaining);
                }
            }
            if (!remaining.isEmpty()) {
                for (Direction direction : DIRECTIONS) {
                    if (!isExternalSideAllowed(direction)) {
                        continue;
                    }
                    BlockPos pipePos = this.worldPosition.relative(direction);
                    BlockEntity neighbor = level.getBlockEntity(pipePos);
                    if (neighbor instanceof PipeBlockEntity pipe
                        && pipe.tryInsertItem(remaining, direction.getOpposite())) {
                        remaining = ItemStack.EMPTY;
                        break;
                    }
                }
            }
            int accepted = stored.getCount() - remaining.getCount();
            if (accepted > 0) {
                this.outputBuffer.extractItem(slot, accepted, false);
            }
            // The rest is thrown out as an item entity only when no receiver sits on any allowed
            // side; with a receiver attached but full, the items stay buffered and serverTick
            // stalls until it takes them.
            if (!remaining.isEmpty() && !receiverAttached) {
                ejectItem(level, remaining);
                this.outputBuffer.extractItem(slot, remaining.getCount(), false);
            }
        }
    }


    /**
     * Returns the handler itself, so changes made through it do not call setChanged here.
     */
    public ItemStackHandler getOutputBuffer() {
        return this.outputBuffer;
    }

    public int getBufferedOutputSlots() {
        return this.outputBuffer.getSlots();
    }

    /**
     * A copy is returned, so the buffered stack cannot be changed through it; out-of-range slots
     * give an empty stack.
     */
    public ItemStack peekBufferedOutput(int slot) {
        if (slot < 0 || slot >= this.outputBuffer.getSlots()) {
            return ItemStack.EMPTY;
        }
        return this.outputBuffer.getStackInSlot(slot).copy();
    }

    /**
     * Bad slots and non-positive amounts give an empty stack without touching the buffer; only a
     * real, non-simulated extraction marks the entity changed.
     */
    public ItemStack extractBufferedOutput(int slot, int amount, boolean simulate) {
        if (slot < 0 || slot >= this.outputBuffer.getSlots() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack extracted = this.outputBuffer.extractItem(slot, amount, simulate);
        if (!simulate && !extracted.isEmpty()) {
            setChanged();
        }
        return extracted;
    }
    /**
     * Containers, pipes and item-kind ender pipes on allowed sides count as receivers;
     * flushOutputBuffer does not insert into ender pipes, so with one attached, leftovers stay in
     * the buffer instead of being ejected.
     */
    private boolean hasAttachedReceiver(ServerLevel level) {
        for (Direction direction : DIRECTIONS) {
            if (!isExternalSideAllowed(direction)) {
                continue;
            }
            BlockEntity neighbor = level.getBlockEntity(this.worldPosition.relative(direction));
            if (neighbor instanceof Container
                || neighbor instanceof PipeBlockEntity
                || neighbor instanceof EnderPipeBlockEntity enderPipe
                && enderPipe.getKind() == EnderPipeContent.PipeKind.ITEM) {
                return true;
            }
        }
        return false;
    }

    /**
     * Existing stacks of the same item and components are topped up first, then empty slots are
     * used. Example: 70 cobblestone with a slot holding 60 moves 4 there, puts 64 into an empty
     * slot, and returns 2 if no other empty slot accepts them.
     */
    private ItemStack insertIntoContainer(Container container, ItemStack input) {
        ItemStack remaining = input.copy();
        for (int slot = 0; slot < container.getContainerSize() && !remaining.isEmpty(); slot++) {
            ItemStack existing = container.getItem(slot);
            if (existing.isEmpty() || !container.canPlaceItem(slot, remaining)) {
                continue;
            }
            if (ItemStack.isSameItemSameComponents(existing, remaining)) {
                int space = existing.getMaxStackSize() - existing.getCount();
                if (space > 0) {
                    int moved = Math.min(space, remaining.getCount());
                    existing.grow(moved);
                    remaining.shrink(moved);
                    container.setChanged();
                }
            }
        }
        for (int slot = 0; slot < container.getContainerSize() && !remaining.isEmpty(); slot++) {
            ItemStack existing = container.getItem(slot);
            if (!existing.isEmpty() || !container.canPlaceItem(slot, remaining)) {
                continue;
            }
            int moved = Math.min(remaining.getCount(), remaining.getMaxStackSize());
            ItemStack inserted = remaining.copy();
            inserted.setCount(moved);
            container.setItem(slot, inserted);
            remaining.shrink(moved);
            container.setChanged();
        }
        return remaining;
    }

    /**
     * Spawns at the block's centre, 1.1 above its base, with a small upward push so the item
     * leaves the top of the quarry.
     */
    private void ejectItem(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        ItemEntity itemEntity = new ItemEntity(level, this.worldPosition.getX() + 0.5D,
            this.worldPosition.getY() + 1.1D, this.worldPosition.getZ() + 0.5D, stack.copy());
        itemEntity.setDeltaMovement(0.0D, 0.18D, 0.0D);
        level.addFreshEntity(itemEntity);
    }

    /**
     * Every slot is emptied by extracting its whole count and ejecting what comes out at the
     * quarry.
     */
    public void dropBufferedOutput(ServerLevel level) {
        for (int slot = 0; slot < this.outputBuffer.getSlots(); slot++) {
            ItemStack stack = this.outputBuffer.extractItem(slot, this.outputBuffer.getStackInSlot(slot).getCount(), false);
            if (!stack.isEmpty()) {
                ejectItem(level, stack);
            }
        }
    }

    /**
     * Integer division rounds toward zero: default bounds give (−5 + 5) / 2 = 0 and (1 + 11) / 2 =
     * 6, so the target is lateral 0, forward 6, one block below the quarry, and the head sits at
     * the quarry's own Y.
     */
    private void placeInitialDrill(ServerLevel level) {
        Direction forward = getForwardDirection();
        Direction right = forward.getClockWise();
        int centerLateral = (getFrameMinLateral() + getFrameMaxLateral()) / 2;
        int centerForward = (getFrameRear() + getFrameFront()) / 2;
        BlockPos centerTarget = this.worldPosition
            .relative(right, centerLateral)
            .relative(forward, centerForward)
            .below();
        moveDrillTo(level, centerTarget);
    }

    /**
     * The whole assembly is rebuilt for each target: the old one is cleared, a carriage row spans
     * the interior width at the target's forward offset and a column spans the interior depth at
     * its lateral offset, both at the top ring's level. A shaft runs from one block under that
     * level down to two above the target, and the drill sits directly above the target.
     */
    private void moveDrillTo(ServerLevel level, BlockPos miningTarget) {
        clearMiningAssembly(level);
        Direction forward = getForwardDirection();
        Direction right = forward.getClockWise();
        int topY = this.worldPosition.getY() + FRAME_HEIGHT;
        int dx = miningTarget.getX() - this.worldPosition.getX();
        int dz = miningTarget.getZ() - this.worldPosition.getZ();
        int lateralOffset = dx * right.getStepX() + dz * right.getStepZ();
        int forwardOffset = dx * forward.getStepX() + dz * forward.getStepZ();
        for (int lateral = getFrameMinLateral() + 1; lateral < getFrameMaxLateral(); lateral++) {
            BlockPos carriagePos = new BlockPos(this.worldPosition.getX(), topY, this.worldPosition.getZ())
                .relative(right, lateral)
                .relative(forward, forwardOffset);
            placeCarriage(level, carriagePos, right.getAxis() == Direction.Axis.X,
                right.getAxis() == Direction.Axis.Z);
        }
        for (int depth = getFrameRear() + 1; depth < getFrameFront(); depth++) {
            BlockPos carriagePos = new BlockPos(this.worldPosition.getX(), topY, this.worldPosition.getZ())
                .relative(right, lateralOffset)
                .relative(forward, depth);
            placeCarriage(level, carriagePos, forward.getAxis() == Direction.Axis.X,
                forward.getAxis() == Direction.Axis.Z);
        }
        int headY = miningTarget.getY() + 1;
        int shaftTop = topY - 1;
        for (int y = shaftTop; y >= headY + 1; y--) {
            BlockPos shaftPos = new BlockPos(miningTarget.getX(), y, miningTarget.getZ());
            BlockState existing = level.getBlockState(shaftPos);
            // Occupied positions other than shaft are skipped, so other blocks in the column are
            // never overwritten by the shaft.
            if (!existing.isAir() && !existing.is(QuarryFrameContent.QUARRY_SHAFT)) {
                continue;
            }
            level.setBlock(shaftPos, QuarryFrameContent.QUARRY_SHAFT.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        BlockPos newDrillPos = new BlockPos(miningTarget.getX(), headY, miningTarget.getZ());
        BlockState existing = level.getBlockState(newDrillPos);
        // The drill is placed, and its position recorded, only when the spot holds air or a drill.
        if (existing.isAir() || existing.is(QuarryFrameContent.QUARRY_DRILL)) {
            level.setBlock(newDrillPos, QuarryFrameContent.QUARRY_DRILL.defaultBlockState(), Block.UPDATE_CLIENTS);
            this.drillPresent = true;
            this.drillX = newDrillPos.getX();
            this.drillY = newDrillPos.getY();
            this.drillZ = newDrillPos.getZ();
        }
        setChanged();
    }

    /**
     * Beam flags are OR-ed with those already present, so where the row and the column cross the
     * carriage shows both axes. Anything other than air or a carriage is left alone.
     */
    private void placeCarriage(ServerLevel level, BlockPos pos, boolean xBeam, boolean zBeam) {
        BlockState existing = level.getBlockState(pos);
        boolean existingX = false;
        boolean existingZ = false;
        if (existing.is(QuarryFrameContent.QUARRY_CARRIAGE)) {
            existingX = existing.getValue(QuarryFrameContent.QuarryCarriageBlock.X_BEAM);
            existingZ = existing.getValue(QuarryFrameContent.QuarryCarriageBlock.Z_BEAM);
        } else if (!existing.isAir()) {
            return;
        }
        level.setBlock(pos, QuarryFrameContent.QUARRY_CARRIAGE.defaultBlockState()
            .setValue(QuarryFrameContent.QuarryCarriageBlock.X_BEAM, existingX || xBeam)
            .setValue(QuarryFrameContent.QuarryCarriageBlock.Z_BEAM, existingZ || zBeam), Block.UPDATE_CLIENTS);
    }

    /**
     * Parks at the interior corner beside the frame's rear and min-lateral sides: the row and
     * column run from that corner and the drill hangs one block below the top ring.
     */
    private void parkMiningAssembly(ServerLevel level) {
        clearMiningAssembly(level);
        Direction forward = getForwardDirection();
        Direction right = forward.getClockWise();
        int topY = this.worldPosition.getY() + FRAME_HEIGHT;
        int lateralOffset = getFrameMinLateral() + 1;
        int forwardOffset = getFrameRear() + 1;
        for (int lateral = getFrameMinLateral() + 1; lateral < getFrameMaxLateral(); lateral++) {
            BlockPos carriagePos = new BlockPos(this.worldPosition.getX(), topY, this.worldPosition.getZ())
                .relative(right, lateral)
                .relative(forward, forwardOffset);
            placeCarriage(level, carriagePos, right.getAxis() == Direction.Axis.X,
                right.getAxis() == Direction.Axis.Z);
        }
        for (int depth = getFrameRear() + 1; depth < getFrameFront(); depth++) {
            BlockPos carriagePos = new BlockPos(this.worldPosition.getX(), topY, this.worldPosition.getZ())
                .relative(right, lateralOffset)
                .relative(forward, depth);
            placeCarriage(level, carriagePos, forward.getAxis() == Direction.Axis.X,
                forward.getAxis() == Direction.Axis.Z);
        }
        BlockPos parkedDrill = new BlockPos(this.worldPosition.getX(), topY - 1, this.worldPosition.getZ())
            .relative(right, lateralOffset)
            .relative(forward, forwardOffset);
        if (level.getBlockState(parkedDrill).isAir()) {
            level.setBlock(parkedDrill, QuarryFrameContent.QUARRY_DRILL.defaultBlockState(), Block.UPDATE_CLIENTS);
            this.drillPresent = true;
            this.drillX = parkedDrill.getX();
            this.drillY = parkedDrill.getY();
            this.drillZ = parkedDrill.getZ();
        }
    }

    /**
     * Scans the frame's lateral span, one block past its rear and front, over the full height from
     * the minimum build height to the top ring, so a shaft is found however deep mining went.
     * Carriage, shaft and drill blocks on frame positions turn back into frame blocks unless
     * frameRemoved is set; all others become air.
     */
    private void clearMiningAssembly(ServerLevel level) {
        Direction forward = getForwardDirection();
        Direction right = forward.getClockWise();
        int topY = this.worldPosition.getY() + FRAME_HEIGHT;
        for (int lateral = getFrameMinLateral(); lateral <= getFrameMaxLateral(); lateral++) {
            for (int forwardOffset = getFrameRear() - 1; forwardOffset <= getFrameFront() + 1; forwardOffset++) {
                int x = this.worldPosition.getX() + right.getStepX() * lateral + forward.getStepX() * forwardOffset;
                int z = this.worldPosition.getZ() + right.getStepZ() * lateral + forward.getStepZ() * forwardOffset;
                for (int y = level.getMinBuildHeight(); y <= topY; y++) {
                    BlockPos check = new BlockPos(x, y, z);
                    BlockState blockState = level.getBlockState(check);
                    if (blockState.is(QuarryFrameContent.QUARRY_CARRIAGE)
                        || blockState.is(QuarryFrameContent.QUARRY_SHAFT)
                        || blockState.is(QuarryFrameContent.QUARRY_DRILL)) {
                        if (!this.frameRemoved && isExpectedFramePosition(check)) {
                            level.setBlock(check,
                                QuarryFrameContent.QUARRY_FRAME.getConnectedState(level, check, false),
                                Block.UPDATE_CLIENTS);
                        } else {
                            level.setBlock(check, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                        }
                    }
                }
            }
        }
        this.drillPresent = false;
    }

    /**
     * Linear search over a freshly built list: up to 92 comparisons per call for the default area.
     */
    private boolean isExpectedFramePosition(BlockPos pos) {
        for (BlockPos framePos : buildFramePositions()) {
            if (framePos.equals(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same margin box as removeAllConstructionGuides and removes frame blocks with
     * UPDATE_ALL so neighbours are notified.
     */
    private void removeBuiltFrame(ServerLevel level) {
        Direction forward = getForwardDirection();
        Direction right = forward.getClockWise();
        for (int lateral = getFrameMinLateral() - 2; lateral <= getFrameMaxLateral() + 2; lateral++) {
            for (int forwardOffset = getFrameRear() - 2; forwardOffset <= getFrameFront() + 2; forwardOffset++) {
                for (int yOffset = 0; yOffset <= HALF_SIZE + 2; yOffset++) {
                    BlockPos check = this.worldPosition.relative(right, lateral).relative(forward, forwardOffset).above(yOffset);
                    if (level.getBlockState(check).is(QuarryFrameContent.QUARRY_FRAME)) {
                        level.setBlock(check, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }

    /**
     * frameRemoved is set before clearMiningAssembly so assembly blocks on frame positions become
     * air instead of being restored as frame; the frame goes next and the forced chunks are
     * released last.
     */
    public void removeTemporaryStructure(ServerLevel level) {
        removeAllConstructionGuides(level);
        clearConstructionLaser(level);
        this.frameRemoved = true;
        clearMiningAssembly(level);
        removeBuiltFrame(level);
        releaseForcedChunks(level);
    }

    /**
     * Returns blocks of work per tick. Below 50 EJ/t the 50 EJ/t rate is scaled linearly: 25 EJ/t
     * gives (5 / 116) × 0.5 ≈ 0.0216. From 50 up it is 5 divided by the interpolated seconds, for
     * example 5 / 6 ≈ 0.833 at 2000 EJ/t or more.
     */
    private static double getMiningWorkPerTick(int ejPerTick) {
        if (ejPerTick < MINIMUM_INPUT_EJ_PER_TICK) {
            return 0.0D;
        }
        if (ejPerTick < QUARRY_POWER_POINTS[0]) {
            // Below the first defined point, performance falls off linearly.
            double baseWork = MINIMUM_INPUT_EJ_PER_TICK / QUARRY_SECONDS_PER_100[0];
            return baseWork * ((double) ejPerTick / QUARRY_POWER_POINTS[0]);
        }
        return MINIMUM_INPUT_EJ_PER_TICK / getSecondsPer100Blocks(ejPerTick);
    }

    /**
     * Linear interpolation between neighbouring points, clamped at both ends. Example: 125 EJ/t
     * lies halfway between 100 (58 s) and 150 (39 s), giving 58 + (39 − 58) × 0.5 = 48.5 s; 850
     * lies between two 10 s points and gives 10 s.
     */
    private static double getSecondsPer100Blocks(int ejPerTick) {
        if (ejPerTick <= QUARRY_POWER_POINTS[0]) {
            return QUARRY_SECONDS_PER_100[0];
        }
        int last = QUARRY_POWER_POINTS.length - 1;
        if (ejPerTick >= QUARRY_POWER_POINTS[last]) {
            return QUARRY_SECONDS_PER_100[last];
        }
        for (int i = 0; i < last; i++) {
            int lowPower = QUARRY_POWER_POINTS[i];
            int highPower = QUARRY_POWER_POINTS[i + 1];
            if (ejPerTick >= lowPower && ejPerTick <= highPower) {
                double fraction = (double) (ejPerTick - lowPower) / (highPower - lowPower);
                return QUARRY_SECONDS_PER_100[i]
                    + (QUARRY_SECONDS_PER_100[i + 1] - QUARRY_SECONDS_PER_100[i]) * fraction;
            }
        }
        // The ascending points and the end clamps leave no value without a bracket, so the loop
        // always returns before this line.
        return QUARRY_SECONDS_PER_100[last];
    }

    /**
     * Amounts offered within one game tick are summed; the first report of a new tick moves the
     * previous total into the completed pair before the count restarts. Non-positive amounts are
     * ignored, and without a level every report lands under Long.MIN_VALUE so the completed pair
     * is never filled.
     */
    public void reportAvailableInput(int amount) {
        if (amount <= 0) {
            return;
        }
        Level level = getLevel();
        long gameTime = level != null ? level.getGameTime() : Long.MIN_VALUE;
        if (this.offeredInputTick != gameTime) {
            if (this.offeredInputTick != Long.MIN_VALUE) {
                this.completedInputTick = this.offeredInputTick;
                this.completedInputEJPerTick = this.offeredInputThisTick;
            }
            this.offeredInputTick = gameTime;
            this.offeredInputThisTick = 0;
        }
        this.offeredInputThisTick += amount;
    }

    /**
     * At most the free capacity is accepted: with 80 stored an offer of 50 accepts 20. A simulated
     * call changes nothing. receivedThisTick adds the full offered amount, so the tally still
     * reflects supply while the store is full.
     */
    public int receiveEnergy(int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }
        int accepted = Math.min(amount, ENERGY_CAPACITY - this.energyStored);
        if (!simulate) {
            long gameTime = getLevel() != null ? getLevel().getGameTime() : Long.MIN_VALUE;
            if (this.inputTick != gameTime) {
                this.inputTick = gameTime;
                this.receivedThisTick = 0;
            }
            this.receivedThisTick += amount;
            this.lastInputRateEJPerTick = this.receivedThisTick;
            if (accepted > 0) {
                this.energyStored += accepted;
                setChanged();
            }
        }
        return accepted;
    }

    /**
     * The forward side faces the frame and is closed to item output; every side is open when the
     * state has no FACING.
     */
    public boolean isExternalSideAllowed(Direction sideFromQuarry) {
        BlockState state = getBlockState();
        if (!state.hasProperty(QuarryContent.FACING)) {
            return true;
        }
        return sideFromQuarry != state.getValue(QuarryContent.FACING).getOpposite();
    }

    public int getEnergyStored() {
        return this.energyStored;
    }

    public int getEnergyCapacity() {
        return ENERGY_CAPACITY;
    }

    public int getCurrentY() {
        return this.currentY;
    }

    public boolean isFrameComplete() {
        return this.frameComplete;
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * The write is skipped when the flag already matches, so calling this every tick causes no
     * block updates while the state is stable; states without ACTIVE are left alone.
     */
    private void setActive(ServerLevel level, boolean active) {
        BlockState state = getBlockState();
        if (!state.hasProperty(QuarryContent.ACTIVE) || state.getValue(QuarryContent.ACTIVE) == active) {
            return;
        }
        level.setBlock(this.worldPosition, state.setValue(QuarryContent.ACTIVE, active), Block.UPDATE_ALL);
    }

    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        // Each key written here has a matching read in loadAdditional; renaming one side alone
        // loses that value on the next load.
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        output.putInt("EnergyStored", this.energyStored);
        output.putInt("FrameIndex", this.frameIndex);
        output.putBoolean("FrameComplete", this.frameComplete);
        output.putInt("ConstructionClearIndex", this.constructionClearIndex);
        output.putBoolean("ConstructionAreaCleared", this.constructionAreaCleared);
        output.putLong("FrameRemoveGameTime", this.frameRemoveGameTime);
        output.putBoolean("FrameRemoved", this.frameRemoved);
        output.putInt("CurrentY", this.currentY);
        output.putInt("ScanIndex", this.scanIndex);
        output.putBoolean("LayerSweepFoundTarget", this.layerSweepFoundTarget);
        output.putBoolean("Finished", this.finished);
        output.putDouble("MiningProgress", this.miningProgress);
        output.putInt("LastInputRateEJPerTick", this.lastInputRateEJPerTick);
        output.putBoolean("MarkerAreaConfigured", this.markerAreaConfigured);
        output.putInt("MarkerMinLateral", this.markerMinLateral);
        output.putInt("MarkerMaxLateral", this.markerMaxLateral);
        output.putInt("MarkerRear", this.markerRear);
        output.putInt("MarkerFront", this.markerFront);
        output.putBoolean("ConstructionLaserActive", this.constructionLaserActive);
        output.putInt("ConstructionLaserTargetX", this.constructionLaserTargetX);
        output.putInt("ConstructionLaserTargetY", this.constructionLaserTargetY);
        output.putInt("ConstructionLaserTargetZ", this.constructionLaserTargetZ);
        output.saveHandler(this.outputBuffer);
        output.putBoolean("DrillPresent", this.drillPresent);
        output.putInt("DrillX", this.drillX);
        output.putInt("DrillY", this.drillY);
        output.putInt("DrillZ", this.drillZ);
    }

    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        // Loaded values are clamped to valid ranges and missing keys take the field defaults;
        // constructionAreaCleared defaults to frameComplete so a tag with a completed frame but no
        // such key does not restart clearing.
        this.energyStored = Math.max(0, Math.min(ENERGY_CAPACITY, input.getIntOr("EnergyStored", 0)));
        this.frameIndex = Math.max(0, input.getIntOr("FrameIndex", 0));
        this.frameComplete = input.getBooleanOr("FrameComplete", false);
        this.constructionClearIndex = Math.max(0, input.getIntOr("ConstructionClearIndex", 0));
        this.constructionAreaCleared = input.getBooleanOr("ConstructionAreaCleared", this.frameComplete);
        this.frameRemoveGameTime = input.getLongOr("FrameRemoveGameTime", -1L);
        this.frameRemoved = input.getBooleanOr("FrameRemoved", false);
        this.currentY = input.getIntOr("CurrentY", Integer.MIN_VALUE);
        this.scanIndex = Math.max(0, input.getIntOr("ScanIndex", 0));
        this.layerSweepFoundTarget = input.getBooleanOr("LayerSweepFoundTarget", false);
        this.finished = input.getBooleanOr("Finished", false);
        this.miningProgress = Math.max(0.0D, input.getDoubleOr("MiningProgress", 0.0D));
        this.lastInputRateEJPerTick = Math.max(0, input.getIntOr("LastInputRateEJPerTick", 0));
        this.markerAreaConfigured = input.getBooleanOr("MarkerAreaConfigured", false);
        this.markerMinLateral = input.getIntOr("MarkerMinLateral", -FRAME_HALF_WIDTH);
        this.markerMaxLateral = input.getIntOr("MarkerMaxLateral", FRAME_HALF_WIDTH);
        this.markerRear = input.getIntOr("MarkerRear", FRAME_REAR);
        this.markerFront = input.getIntOr("MarkerFront", FRAME_FRONT);
        this.constructionLaserActive = input.getBooleanOr("ConstructionLaserActive", false);
        // A missing laser target falls back to the quarry's own position.
        this.constructionLaserTargetX = input.getIntOr("ConstructionLaserTargetX", this.worldPosition.getX());
        this.constructionLaserTargetY = input.getIntOr("ConstructionLaserTargetY", this.worldPosition.getY());
        this.constructionLaserTargetZ = input.getIntOr("ConstructionLaserTargetZ", this.worldPosition.getZ());
        input.loadHandler(this.outputBuffer);
        this.drillPresent = input.getBooleanOr("DrillPresent", false);
        this.drillX = input.getIntOr("DrillX", 0);
        this.drillY = input.getIntOr("DrillY", 0);
        this.drillZ = input.getIntOr("DrillZ", 0);
    }

    /**
     * Clients receive the full saved state, including the laser target and buffer contents, on
     * chunk load and with each sendBlockUpdated.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag, so it carries the same data.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
