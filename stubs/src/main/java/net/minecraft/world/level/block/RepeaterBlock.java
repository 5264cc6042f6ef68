// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.level.block;

public class RepeaterBlock extends DiodeBlock {
    public RepeaterBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends RepeaterBlock> codec() {
        return simpleCodec(RepeaterBlock::new);
    }
}
