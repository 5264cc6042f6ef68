// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.network;

/**
 * A network connection. The stand-in has no network; this class exists for the signature of
 * NeoForge's BlockEntity.onDataPacket(Connection, ClientboundBlockEntityDataPacket, HolderLookup.Provider),
 * where the host may pass null.
 */
public class Connection {
}
