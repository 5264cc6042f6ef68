/*
 * Registers one steel dust item with the item registry and lists it in one creative tab, through
 * two event handlers. DUST_STEEL is assigned only inside the registry callback, so it stays null
 * until that event has run.
 */
package com.galnetec.enginarium.material;

import com.galnetec.enginarium.registry.ModCreativeTabs;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "enginarium")
public final class SteelDustContent {

    public static Item DUST_STEEL;

    private SteelDustContent() {}

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", name);
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            DUST_STEEL = new Item(new Item.Properties());
            helper.register(id("dust_steel"), DUST_STEEL);
        });
    }

    @SubscribeEvent
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Every tab except the one held by INVENTORY_MANAGER_TAB returns early, so the item
        // appears in that tab only.
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            return;
        }
        event.accept(DUST_STEEL);
    }
}
