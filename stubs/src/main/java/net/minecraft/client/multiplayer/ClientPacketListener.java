// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The stand-in's link from a server player to the client: what the server would send is applied
 * to the client world, player and menu at once.
 */
public class ClientPacketListener extends ServerGamePacketListenerImpl {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Copies one block and its block entity's update data into the client world. */
    @Override
    public void blockChanged(ServerLevel level, BlockPos pos) {
        ClientLevel clientLevel = minecraft.level;
        // The client clock is copied from the server on every block change in this stub, while the
        // game sends the time in its own periodic packet.
        clientLevel.setGameTime(level.getGameTime());
        clientLevel.setBlock(pos, level.getBlockState(pos), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        BlockEntity serverEntity = level.getBlockEntity(pos);
        BlockEntity clientEntity = clientLevel.getBlockEntity(pos);
        if (serverEntity != null && clientEntity != null) {
            Packet<?> packet = serverEntity.getUpdatePacket();
            if (packet instanceof ClientboundBlockEntityDataPacket data) {
                // The connection argument is null in this stub, while NeoForge's client passes its
                // live connection, so an onDataPacket override here always receives null for it.
                clientEntity.onDataPacket(null, data, clientLevel.registryAccess());
            }
        }
    }

    /** The first view of the world: every block, with its block entity's update tag. */
    public void sendChunks(ServerLevel level) {
        level.getBlockStates().forEach((pos, state) -> {
            minecraft.level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            BlockEntity serverEntity = level.getBlockEntity(pos);
            BlockEntity clientEntity = minecraft.level.getBlockEntity(pos);
            if (serverEntity != null && clientEntity != null) {
                clientEntity.handleUpdateTag(serverEntity.getUpdateTag(level.registryAccess()), level.registryAccess());
            }
        });
    }

    @Override
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        minecraft.level.blockEvent(pos, block, id, param);
    }

    /** Builds the client menu from the type and the server's bytes, then opens its screen. */
    @Override
    public void openScreen(AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
        AbstractContainerMenu clientMenu = menu.getType().create(menu.containerId, minecraft.player.getInventory(), extraData);
        minecraft.player.containerMenu = clientMenu;
        MenuScreens.createScreen(clientMenu, minecraft.player.getInventory(), title).ifPresent(minecraft::setScreen);
    }

    @Override
    public void closeScreen() {
        minecraft.player.containerMenu = minecraft.player.inventoryMenu;
        minecraft.setScreen(null);
    }

    @Override
    public ContainerSynchronizer synchronizer(ServerPlayer player) {
        return new ContainerSynchronizer() {
            private AbstractContainerMenu clientMenu(AbstractContainerMenu menu) {
                AbstractContainerMenu open = minecraft.player.containerMenu;
                return open.containerId == menu.containerId ? open : null;
            }

            @Override
            public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
                AbstractContainerMenu target = clientMenu(menu);
                if (target != null) {
                    for (int slot = 0; slot < items.size(); slot++) {
                        target.getSlot(slot).set(items.get(slot).copy());
                    }
                    target.setCarried(carried.copy());
                    for (int id = 0; id < data.length; id++) {
                        target.setData(id, data[id]);
                    }
                }
            }

            @Override
            public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                AbstractContainerMenu target = clientMenu(menu);
                if (target != null) {
                    target.getSlot(slot).set(stack.copy());
                }
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
                AbstractContainerMenu target = clientMenu(menu);
                if (target != null) {
                    target.setCarried(stack.copy());
                }
            }

            @Override
            public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
                AbstractContainerMenu target = clientMenu(menu);
                if (target != null) {
                    target.setData(id, value);
                }
            }
        };
    }
}
