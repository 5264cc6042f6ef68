/*
 * Builds the mod's single creative-mode tab through a deferred register, so the tab exists only
 * once CREATIVE_TABS is attached to the mod event bus. The title, icon and contents are all
 * suppliers, and the game calls them after registration has finished. Because of that, they can
 * safely read entries from ModItems and ModMaterialBlocks through get(). The order of the accept
 * calls in the display lambda is the order in which the entries appear in the tab.
 */
package com.galnetec.enginarium.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    /**
     * Every holder created from this register gets the "enginarium" namespace, so the tab below
     * resolves to the id enginarium:enginarium.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "enginarium");

    /**
     * The registry path passed here is "enginarium", not the field name. Resource lookups and
     * other code that refer to the tab by id must use that string.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> INVENTORY_MANAGER_TAB = CREATIVE_TABS.register("enginarium",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("creativetab.enginarium"))
                    .icon(() -> ModItems.INVENTORY_MANAGER_TAB_ICON.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // Tools and the engine come first, then gears in material order from wood
                        // to obsidian. New tiers should go inside their group to keep the tab
                        // readable.
                        output.accept(ModItems.WRENCH.get());
                        output.accept(ModItems.REDSTONE_ENGINE.get());
                        output.accept(ModItems.GEAR_WOOD.get());
                        output.accept(ModItems.GEAR_STONE.get());
                        output.accept(ModItems.GEAR_IRON.get());
                        output.accept(ModItems.GEAR_GOLD.get());
                        output.accept(ModItems.GEAR_DIAMOND.get());
                        output.accept(ModItems.GEAR_OBSIDIAN.get());
                        // The dust entries are one contiguous run, so a new dust belongs here
                        // rather than at the end.
                        output.accept(ModItems.DUST_BRONZE.get());
                        output.accept(ModItems.DUST_COAL.get());
                        output.accept(ModItems.DUST_COPPER.get());
                        output.accept(ModItems.DUST_DIAMOND.get());
                        output.accept(ModItems.DUST_GOLD.get());
                        output.accept(ModItems.DUST_IRON.get());
                        output.accept(ModItems.DUST_LAPIS.get());
                        output.accept(ModItems.DUST_QUARTZ.get());
                        output.accept(ModItems.DUST_ENDER.get());
                        output.accept(ModItems.DUST_REDSTONE.get());
                        output.accept(ModItems.DUST_LEAD.get());
                        output.accept(ModItems.DUST_OBSIDIAN.get());
                        output.accept(ModItems.DUST_SILVER.get());
                        output.accept(ModItems.DUST_SULFUR.get());
                        output.accept(ModItems.DUST_TIN.get());
                        // Loose processing items follow, including sawblade, fertilizers, sawdust,
                        // dirt, apatite and peat.
                        output.accept(ModItems.SAWBLADE.get());
                        output.accept(ModItems.FERTILIZER.get());
                        output.accept(ModItems.SAWDUST.get());
                        output.accept(ModItems.DIRT.get());
                        output.accept(ModItems.HIGHGRADE_FERTILIZER.get());
                        output.accept(ModItems.APATITE.get());
                        output.accept(ModItems.PEAT.get());
                        // Ingots come before the nuggets and raw forms of the same metals.
                        output.accept(ModItems.INGOT_BRONZE.get());
                        output.accept(ModItems.INGOT_LEAD.get());
                        output.accept(ModItems.INGOT_REFINED_IRON.get());
                        output.accept(ModItems.INGOT_SILVER.get());
                        output.accept(ModItems.INGOT_STEEL.get());
                        output.accept(ModItems.INGOT_TIN.get());
                        output.accept(ModItems.LEAD_NUGGET.get());
                        output.accept(ModItems.LEAD_RAW.get());
                        output.accept(ModItems.SILVER_NUGGET.get());
                        output.accept(ModItems.SILVER_RAW.get());
                        output.accept(ModItems.TIN_NUGGET.get());
                        output.accept(ModItems.TIN_RAW.get());
                        // These entries come from ModMaterialBlocks, not ModItems, because they
                        // are the item forms of placed blocks. A block added without a matching
                        // item holder cannot be listed here.
                        output.accept(ModMaterialBlocks.MACHINE_BLOCK_ITEM.get());
                        output.accept(ModMaterialBlocks.SILVER_BLOCK_ITEM.get());
                        output.accept(ModMaterialBlocks.STEEL_BLOCK_ITEM.get());
                        output.accept(ModMaterialBlocks.TIN_BLOCK_ITEM.get());
                        output.accept(ModMaterialBlocks.BRONZE_BLOCK_ITEM.get());
                        output.accept(ModMaterialBlocks.LEAD_BLOCK_ITEM.get());
                        output.accept(ModMaterialBlocks.TIN_ORE_ITEM.get());
                        output.accept(ModMaterialBlocks.DEEPSLATE_TIN_ORE_ITEM.get());
                        output.accept(ModMaterialBlocks.LEAD_ORE_ITEM.get());
                        output.accept(ModMaterialBlocks.DEEPSLATE_LEAD_ORE_ITEM.get());
                        output.accept(ModMaterialBlocks.SILVER_ORE_ITEM.get());
                        output.accept(ModMaterialBlocks.DEEPSLATE_SILVER_ORE_ITEM.get());
                        output.accept(ModMaterialBlocks.APATITE_ORE_ITEM.get());
                        output.accept(ModMaterialBlocks.APATITE_BLOCK_ITEM.get());
                        // Pipes and pipe accessories close the list, and the fluid tank is the
                        // last entry shown.
                        output.accept(ModItems.COBBLESTONE_PIPE.get());
                        output.accept(ModItems.QUARTZ_PIPE.get());
                        output.accept(ModItems.WOODEN_PIPE.get());
                        output.accept(ModItems.IRON_PIPE.get());
                        output.accept(ModItems.GOLD_PIPE.get());
                        output.accept(ModItems.DIAMOND_PIPE.get());
                        output.accept(ModItems.OBSIDIAN_PIPE.get());
                        output.accept(ModItems.REDSTONE_PIPE.get());
                        output.accept(ModItems.PIPE_SEALANT.get());
                        output.accept(ModItems.CRAFTING_STENCIL_FRAME.get());
                        output.accept(ModItems.FLUID_PIPE.get());
                        output.accept(ModItems.LIQUID_DISTRIBUTION_PIPE.get());
                        output.accept(ModItems.MARKER.get());
                        output.accept(ModItems.FLUID_TANK.get());
                    })
                    .build());

    /**
     * The private constructor stops instantiation, since the class only holds static registration
     * state.
     */
    private ModCreativeTabs() {
    }
}
