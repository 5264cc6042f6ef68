/*
 * Guards survival-mode breaking of a fluid tank on the server. If removing the tank would leave
 * more fluid than the rest of its network can hold, the break is cancelled unless the player holds
 * a pickaxe and the overflow fits within one item's base capacity.
 */
package com.galnetec.enginarium.tank;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "enginarium")
public final class FluidTankBreakEvents {
    private FluidTankBreakEvents() {
    }

    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        if (!(event.getState().getBlock() instanceof FluidTankBlock)) {
            return;
        }

        Player player = event.getPlayer();
        if (player.getAbilities().instabuild) {
            return;
        }

        BlockEntity blockEntity = event.getLevel().getBlockEntity(event.getPos());
        if (!(blockEntity instanceof FluidTankBlockEntity tank)) {
            return;
        }

        // This call also normalises the network storage as a side effect.
        int requiredPickupMb = tank.getRequiredPickupAmountForRemoval();
        if (requiredPickupMb <= 0) {
            // The remaining tanks can hold all of the fluid.
            return;
        }

        boolean usingPickaxe = player.getMainHandItem().is(ItemTags.PICKAXES);

        if (!usingPickaxe) {
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal(
                    "Use a pickaxe or drain the tank network before removing this tank."
            ));
            return;
        }

        // The item holds at most one base capacity. Example: 20,000 mB required means draining
        // 4,000 mB first.
        if (requiredPickupMb > FluidTankBlockEntity.BASE_CAPACITY_MB) {
            int amountToDrain = requiredPickupMb - FluidTankBlockEntity.BASE_CAPACITY_MB;
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal(
                    "Drain at least " + amountToDrain + " mB before removing this tank."
            ));
            return;
        }
    }
}
