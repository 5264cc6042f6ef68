/*
 * Registers a bronze tool tier, armor material, five tools and four armor pieces through NeoForge
 * registry events, then lists them in one creative tab. The static item fields are shared state:
 * they stay null until registerItems runs, and addToCreativeTab reads them afterwards. The armor
 * material is registered under BRONZE_ID and reached through BRONZE_ARMOR_MATERIAL, a holder keyed
 * to that same id.
 */
package com.galnetec.enginarium.equipment;

import com.galnetec.enginarium.registry.ModCreativeTabs;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.SimpleTier;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "enginarium")
public final class BronzeEquipment {

    public static final int TOOL_DURABILITY = 325;
    public static final int HELMET_DURABILITY = 215;
    public static final int CHESTPLATE_DURABILITY = 312;
    public static final int LEGGINGS_DURABILITY = 293;
    public static final int BOOTS_DURABILITY = 254;

    /**
     * One item tag supplies the repair ingredient for both the tool tier and the armor material,
     * each read lazily through a supplier.
     */
    public static final TagKey<Item> BRONZE_REPAIR_MATERIALS = TagKey.create(
        Registries.ITEM,
        ResourceLocation.fromNamespaceAndPath("enginarium", "bronze_repair_materials")
    );

    /**
     * Arguments in order: blocks this tier cannot harvest drops from, uses, mining speed, attack
     * damage bonus, enchantability, repair ingredient.
     */
    public static final Tier BRONZE_TOOL_MATERIAL = new SimpleTier(
        BlockTags.INCORRECT_FOR_IRON_TOOL,
        TOOL_DURABILITY,
        6.0F,
        2.0F,
        14,
        () -> Ingredient.of(BRONZE_REPAIR_MATERIALS)
    );

    private static final ResourceLocation BRONZE_ID = ResourceLocation.fromNamespaceAndPath("enginarium", "bronze");
    /**
     * The holder is bound only to the registry key and resolves once registerArmorMaterial has
     * registered a value under the same BRONZE_ID, so the two ids must stay identical.
     */
    public static final Holder<ArmorMaterial> BRONZE_ARMOR_MATERIAL = DeferredHolder.create(Registries.ARMOR_MATERIAL, BRONZE_ID);

    public static Item BRONZE_PICKAXE;
    public static Item BRONZE_SHOVEL;
    public static Item BRONZE_AXE;
    public static Item BRONZE_SWORD;
    public static Item BRONZE_HOE;
    public static Item BRONZE_HELMET;
    public static Item BRONZE_CHESTPLATE;
    public static Item BRONZE_LEGGINGS;
    public static Item BRONZE_BOOTS;

    private BronzeEquipment() {}

    /**
     * Gives every ArmorItem.Type an entry; BODY gets 0 protection.
     */
    private static EnumMap<ArmorItem.Type, Integer> createArmorProtectionMap() {
        EnumMap<ArmorItem.Type, Integer> protection = new EnumMap<>(ArmorItem.Type.class);
        protection.put(ArmorItem.Type.BOOTS, 2);
        protection.put(ArmorItem.Type.LEGGINGS, 5);
        protection.put(ArmorItem.Type.CHESTPLATE, 6);
        protection.put(ArmorItem.Type.HELMET, 2);
        protection.put(ArmorItem.Type.BODY, 0);
        return protection;
    }

    /**
     * A new Properties per call keeps each item's attributes and durability separate.
     */
    private static Item.Properties properties(String path) {
        return new Item.Properties();
    }

    @SubscribeEvent
    public static void registerArmorMaterial(RegisterEvent event) {
        // RegisterEvent fires once per registry, and this overload only runs its supplier for the
        // armor material registry. Arguments after the defense map: enchantability 9, equip sound,
        // repair ingredient, one texture layer named by BRONZE_ID, toughness 0, knockback
        // resistance 0.
        event.register(Registries.ARMOR_MATERIAL, BRONZE_ID, () -> new ArmorMaterial(
            createArmorProtectionMap(),
            9,
            SoundEvents.ARMOR_EQUIP_IRON,
            () -> Ingredient.of(BRONZE_REPAIR_MATERIALS),
            List.of(new ArmorMaterial.Layer(BRONZE_ID)),
            0.0F,
            0.0F
        ));
    }

    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        // The callback runs only when the event is for the item registry, filling the static
        // fields there.
        event.register(Registries.ITEM, helper -> {
            // The attack damage modifier is the given value plus the tier bonus of 2.0, so 1.0
            // gives 3.0. The speed modifier is applied as given: -2.8 against the base of 4.0
            // leaves 1.2 attacks per second.
            BRONZE_PICKAXE = register(helper, "bronze_pickaxe", new PickaxeItem(
                BRONZE_TOOL_MATERIAL,
                properties("bronze_pickaxe").attributes(PickaxeItem.createAttributes(BRONZE_TOOL_MATERIAL, 1.0F, -2.8F))
            ));
            BRONZE_SHOVEL = register(helper, "bronze_shovel", new ShovelItem(
                BRONZE_TOOL_MATERIAL,
                properties("bronze_shovel").attributes(ShovelItem.createAttributes(BRONZE_TOOL_MATERIAL, 1.5F, -3.0F))
            ));
            // Damage modifier 6.0 + 2.0 = 8.0; speed 4.0 - 3.1 = 0.9.
            BRONZE_AXE = register(helper, "bronze_axe", new AxeItem(
                BRONZE_TOOL_MATERIAL,
                properties("bronze_axe").attributes(AxeItem.createAttributes(BRONZE_TOOL_MATERIAL, 6.0F, -3.1F))
            ));
            // Damage modifier 3 + 2.0 = 5.0; speed 4.0 - 2.4 = 1.6.
            BRONZE_SWORD = register(helper, "bronze_sword", new SwordItem(
                BRONZE_TOOL_MATERIAL,
                properties("bronze_sword").attributes(SwordItem.createAttributes(BRONZE_TOOL_MATERIAL, 3, -2.4F))
            ));
            // Damage modifier -2.0 + 2.0 = 0.0; speed 4.0 - 1.0 = 3.0.
            BRONZE_HOE = register(helper, "bronze_hoe", new HoeItem(
                BRONZE_TOOL_MATERIAL,
                properties("bronze_hoe").attributes(HoeItem.createAttributes(BRONZE_TOOL_MATERIAL, -2.0F, -1.0F))
            ));
            // Armor durability is set per piece from the constants, not derived from the material.
            BRONZE_HELMET = register(helper, "bronze_helmet", new ArmorItem(
                BRONZE_ARMOR_MATERIAL,
                ArmorItem.Type.HELMET,
                properties("bronze_helmet").durability(HELMET_DURABILITY)
            ));
            BRONZE_CHESTPLATE = register(helper, "bronze_chestplate", new ArmorItem(
                BRONZE_ARMOR_MATERIAL,
                ArmorItem.Type.CHESTPLATE,
                properties("bronze_chestplate").durability(CHESTPLATE_DURABILITY)
            ));
            BRONZE_LEGGINGS = register(helper, "bronze_leggings", new ArmorItem(
                BRONZE_ARMOR_MATERIAL,
                ArmorItem.Type.LEGGINGS,
                properties("bronze_leggings").durability(LEGGINGS_DURABILITY)
            ));
            BRONZE_BOOTS = register(helper, "bronze_boots", new ArmorItem(
                BRONZE_ARMOR_MATERIAL,
                ArmorItem.Type.BOOTS,
                properties("bronze_boots").durability(BOOTS_DURABILITY)
            ));
        });
    }

    /**
     * Returns the same instance it registered so the caller can store it in a static field.
     */
    private static Item register(RegisterEvent.RegisterHelper<Item> helper, String path, Item item) {
        helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", path), item);
        return item;
    }

    @SubscribeEvent
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // This event fires for every creative tab, so all other tabs are skipped.
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            return;
        }
        // Items are added in declaration order: tools first, then armor from helmet to boots.
        event.accept(BRONZE_PICKAXE);
        event.accept(BRONZE_SHOVEL);
        event.accept(BRONZE_AXE);
        event.accept(BRONZE_SWORD);
        event.accept(BRONZE_HOE);
        event.accept(BRONZE_HELMET);
        event.accept(BRONZE_CHESTPLATE);
        event.accept(BRONZE_LEGGINGS);
        event.accept(BRONZE_BOOTS);
    }
}
