// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.server.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.core.NonNullList;

/**
 * What the server sends one player. Without a client nothing is sent; the stand-in's client
 * replaces it with one that hands everything to the client world and menu at once.
 */
public class ServerGamePacketListenerImpl {
    public void openScreen(AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
    }

    public void closeScreen() {
    }

    public void blockChanged(ServerLevel level, BlockPos pos) {
    }

    public void blockEvent(BlockPos pos, Block block, int id, int param) {
    }

    public ContainerSynchronizer synchronizer(ServerPlayer player) {
        return new ContainerSynchronizer() {
            @Override
            public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
            }

            @Override
            public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            }

            @Override
            public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            }
        };
    }
}
