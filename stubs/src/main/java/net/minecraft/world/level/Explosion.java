// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.level;

public class Explosion {
    private final double x;
    private final double y;
    private final double z;
    private final float radius;

    public Explosion(double x, double y, double z, float radius) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    public float radius() {
        return radius;
    }
}
