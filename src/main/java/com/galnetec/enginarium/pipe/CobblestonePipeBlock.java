/*
 * A PipeBlock subclass with no members of its own; its constructor passes the properties through
 * unchanged.
 */
package com.galnetec.enginarium.pipe;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CobblestonePipeBlock extends PipeBlock {
    public CobblestonePipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
