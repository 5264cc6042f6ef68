/*
 * Registers one sort key mapping, bound to R by default, and runs a hook on every client tick.
 * Each tick drains the key's queued presses and, while a player exists and has a crafting table
 * open, gives the auto-refill logic one tick with that menu.
 */
package com.galnetec.enginarium.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;
import com.galnetec.enginarium.crafting.CraftingAutoRefill;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.CraftingMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public class EnginariumClient {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Inventory-manager (sort) category, shown in the Controls menu.
    public static final String INVENTORY_MANAGER_CATEGORY = "key.category.enginarium.enginarium";

    // Sort the current container/inventory. Default key: R.
    public static final KeyMapping SORT_KEY = new KeyMapping(
            "key.enginarium.sort",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            INVENTORY_MANAGER_CATEGORY);

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(SORT_KEY);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // consumeClick returns true once for each queued press, so the loop clears every press
        // that arrived since the last tick. Each press only produces a log line.
        while (SORT_KEY.consumeClick()) {
            LOGGER.info("Enginarium sort key pressed!");
        }

        // Let crafting auto-refill run while a crafting table is open.
        var mc = Minecraft.getInstance();
        // There is no player before a world is joined, so the menu check is skipped until then.
        if (mc.player == null) return;
        if (mc.player.containerMenu instanceof CraftingMenu cm) {
            CraftingAutoRefill.tick(cm);
        }
    }
}
