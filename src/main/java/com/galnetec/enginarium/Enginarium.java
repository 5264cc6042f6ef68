/*
 * Entry point NeoForge builds with the mod event bus; the constructor runs a material setup step,
 * then hands that bus to seven registry holders.
 */
package com.galnetec.enginarium;

import com.galnetec.enginarium.registry.ModAttachments;
import com.galnetec.enginarium.registry.ModBlockEntities;
import com.galnetec.enginarium.registry.ModBlocks;
import com.galnetec.enginarium.registry.ModCreativeTabs;
import com.galnetec.enginarium.registry.ModFeatures;
import com.galnetec.enginarium.registry.ModItems;
import com.galnetec.enginarium.registry.ModMaterialBlocks;
import com.galnetec.enginarium.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(Enginarium.MOD_ID)
public class Enginarium {
    public static final String MOD_ID = "enginarium";

    public Enginarium(IEventBus modBus, ModContainer modContainer) {
        // Runs before any registry holder is given the bus.
        ModMaterialBlocks.init();

        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModFeatures.FEATURES.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModAttachments.ATTACHMENTS.register(modBus);
        ModCreativeTabs.CREATIVE_TABS.register(modBus);
    }
}
