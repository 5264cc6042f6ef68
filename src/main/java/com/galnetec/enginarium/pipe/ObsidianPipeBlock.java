/*
 * Gives PipeBlock a separate type whose constructor just forwards the supplied properties.
 */
package com.galnetec.enginarium.pipe;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class ObsidianPipeBlock extends PipeBlock {
    public ObsidianPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
