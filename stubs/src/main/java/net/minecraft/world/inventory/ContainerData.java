// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.inventory;

/** Numbered int values a menu keeps in step between server and client (progress, energy...). */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
