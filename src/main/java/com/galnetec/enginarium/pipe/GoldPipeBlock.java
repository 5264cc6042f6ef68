/*
 * Subclasses PipeBlock without overrides, handing its block properties to the parent constructor.
 */
package com.galnetec.enginarium.pipe;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class GoldPipeBlock extends PipeBlock {
    public GoldPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
