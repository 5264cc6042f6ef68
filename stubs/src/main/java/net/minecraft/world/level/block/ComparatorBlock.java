// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.level.block;

public class ComparatorBlock extends DiodeBlock {
    public ComparatorBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends ComparatorBlock> codec() {
        return simpleCodec(ComparatorBlock::new);
    }
}
