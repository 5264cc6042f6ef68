// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid kind; the stand-in has still sources and one flowing level per fluid. */
public class Fluid {
    private final FluidState source;
    private final FluidState flowing;
    private final java.util.function.Supplier<Block> block;

    public Fluid(java.util.function.Supplier<Block> block) {
        this.block = block;
        this.source = new FluidState(this, true);
        this.flowing = new FluidState(this, false);
    }

    public FluidState defaultFluidState() {
        return source;
    }

    public FluidState getSource(boolean falling) {
        return source;
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return flowing;
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.isInTag(tag, this);
    }

    BlockState createLegacyBlock(FluidState state) {
        return block.get().defaultBlockState();
    }
}
