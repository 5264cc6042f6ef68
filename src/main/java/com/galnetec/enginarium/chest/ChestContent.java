/*
 * Registers eight chest blocks (four tiers, each plain or trapped), a block item for each, four
 * tier-upgrade items and one block entity type shared by every chest block, and lists the items in
 * one creative tab. Each registry has its own handler, and each fills the public static fields
 * that later handlers and other code read. Items and the block entity type are built from the
 * block fields, so block registration must run first. getChestBlock maps a tier and trapped flag
 * back to the matching block, and addCreative puts the items into the inventory manager tab.
 */
package com.galnetec.enginarium.chest;

import com.galnetec.enginarium.registry.ModCreativeTabs;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** All chest tiers' blocks, items, block entity type, and upgrades. */
@EventBusSubscriber(modid = "enginarium")
public final class ChestContent {

    /**
     * The class only holds static registry fields and event handlers, so it is never instantiated.
     */
    private ChestContent() {
    }

    /**
     * Builds one chest block. Hardness sets mining time and resistance sets blast resistance.
     * requiresCorrectToolForDrops means breaking it with the wrong tool drops nothing, and
     * noOcclusion stops the block from hiding the faces of its neighbours.
     */
    private static EnginariumChestBlock chest(String id, ChestTier tier, boolean trapped, float hardness,
                                              float resistance, SoundType sound, MapColor color) {
        return new EnginariumChestBlock(BlockBehaviour.Properties.of()
                .mapColor(color)
                .strength(hardness, resistance)
                .sound(sound)
                .requiresCorrectToolForDrops()
                .noOcclusion(),
                tier, trapped);
    }

    /**
     * Plain chest blocks, one per tier. They stay null until the BLOCK registration lambda in
     * registerBlocks has run.
     */
    public static Block IRON_CHEST;
    public static Block GOLD_CHEST;
    public static Block DIAMOND_CHEST;
    public static Block OBSIDIAN_CHEST;

    /**
     * Trapped variants get the same stats as the plain block of their tier and differ only in the
     * trapped flag passed to the block.
     */
    public static Block TRAPPED_IRON_CHEST;
    public static Block TRAPPED_GOLD_CHEST;
    public static Block TRAPPED_DIAMOND_CHEST;
    public static Block TRAPPED_OBSIDIAN_CHEST;

    /**
     * Block items, each wrapping the block of the same name. They are null until the ITEM
     * registration lambda runs.
     */
    public static Item IRON_CHEST_ITEM;
    public static Item GOLD_CHEST_ITEM;
    public static Item DIAMOND_CHEST_ITEM;
    public static Item OBSIDIAN_CHEST_ITEM;

    public static Item TRAPPED_IRON_CHEST_ITEM;
    public static Item TRAPPED_GOLD_CHEST_ITEM;
    public static Item TRAPPED_DIAMOND_CHEST_ITEM;
    public static Item TRAPPED_OBSIDIAN_CHEST_ITEM;

    /**
     * Upgrade items. The first has its own class, and the other three are ChestUpgradeItem with a
     * source tier and a target tier.
     */
    public static Item WOOD_IRON_UPGRADE;
    public static Item IRON_GOLD_UPGRADE;
    public static Item GOLD_DIAMOND_UPGRADE;
    public static Item DIAMOND_OBSIDIAN_UPGRADE;

    /**
     * Each RegisterEvent subscriber receives an event for every registry. event.register only runs
     * its lambda when the event is for the given registry key.
     */
    @SubscribeEvent
    public static void registerBlocks(RegisterEvent event) {
        event.register(Registries.BLOCK, helper -> {
            // Iron and gold use hardness 3 and resistance 6, diamond uses 4 and 12, and obsidian
            // uses 50 and 1200, so obsidian chests are far slower to mine and much harder to blow
            // up.
            IRON_CHEST = chest("iron_chest", ChestTier.IRON, false, 3.0f, 6.0f, SoundType.METAL, MapColor.METAL);
            GOLD_CHEST = chest("gold_chest", ChestTier.GOLD, false, 3.0f, 6.0f, SoundType.METAL, MapColor.GOLD);
            DIAMOND_CHEST = chest("diamond_chest", ChestTier.DIAMOND, false, 4.0f, 12.0f, SoundType.METAL, MapColor.DIAMOND);
            OBSIDIAN_CHEST = chest("obsidian_chest", ChestTier.OBSIDIAN, false, 50.0f, 1200.0f, SoundType.STONE, MapColor.COLOR_BLACK);

            TRAPPED_IRON_CHEST = chest("trapped_iron_chest", ChestTier.IRON, true, 3.0f, 6.0f, SoundType.METAL, MapColor.METAL);
            TRAPPED_GOLD_CHEST = chest("trapped_gold_chest", ChestTier.GOLD, true, 3.0f, 6.0f, SoundType.METAL, MapColor.GOLD);
            TRAPPED_DIAMOND_CHEST = chest("trapped_diamond_chest", ChestTier.DIAMOND, true, 4.0f, 12.0f, SoundType.METAL, MapColor.DIAMOND);
            TRAPPED_OBSIDIAN_CHEST = chest("trapped_obsidian_chest", ChestTier.OBSIDIAN, true, 50.0f, 1200.0f, SoundType.STONE, MapColor.COLOR_BLACK);

            // These paths must match the ones used in registerItems, so that each block item
            // shares its block's name.
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "iron_chest"), IRON_CHEST);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "gold_chest"), GOLD_CHEST);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "diamond_chest"), DIAMOND_CHEST);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "obsidian_chest"), OBSIDIAN_CHEST);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "trapped_iron_chest"), TRAPPED_IRON_CHEST);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "trapped_gold_chest"), TRAPPED_GOLD_CHEST);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "trapped_diamond_chest"), TRAPPED_DIAMOND_CHEST);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "trapped_obsidian_chest"), TRAPPED_OBSIDIAN_CHEST);
        });
    }

    /**
     * Reads the block fields, so it needs the BLOCK lambda to have run first. Otherwise each
     * BlockItem would wrap null.
     */
    @SubscribeEvent
    public static void registerItems(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> {
            IRON_CHEST_ITEM = blockItem("iron_chest", IRON_CHEST);
            GOLD_CHEST_ITEM = blockItem("gold_chest", GOLD_CHEST);
            DIAMOND_CHEST_ITEM = blockItem("diamond_chest", DIAMOND_CHEST);
            OBSIDIAN_CHEST_ITEM = blockItem("obsidian_chest", OBSIDIAN_CHEST);
            TRAPPED_IRON_CHEST_ITEM = blockItem("trapped_iron_chest", TRAPPED_IRON_CHEST);
            TRAPPED_GOLD_CHEST_ITEM = blockItem("trapped_gold_chest", TRAPPED_GOLD_CHEST);
            TRAPPED_DIAMOND_CHEST_ITEM = blockItem("trapped_diamond_chest", TRAPPED_DIAMOND_CHEST);
            TRAPPED_OBSIDIAN_CHEST_ITEM = blockItem("trapped_obsidian_chest", TRAPPED_OBSIDIAN_CHEST);

            helper.register(id("iron_chest"), IRON_CHEST_ITEM);
            helper.register(id("gold_chest"), GOLD_CHEST_ITEM);
            helper.register(id("diamond_chest"), DIAMOND_CHEST_ITEM);
            helper.register(id("obsidian_chest"), OBSIDIAN_CHEST_ITEM);
            helper.register(id("trapped_iron_chest"), TRAPPED_IRON_CHEST_ITEM);
            helper.register(id("trapped_gold_chest"), TRAPPED_GOLD_CHEST_ITEM);
            helper.register(id("trapped_diamond_chest"), TRAPPED_DIAMOND_CHEST_ITEM);
            helper.register(id("trapped_obsidian_chest"), TRAPPED_OBSIDIAN_CHEST_ITEM);

            // Every upgrade stacks to 16. Its source and target tiers decide which chest it can
            // change and what the chest becomes.
            WOOD_IRON_UPGRADE = new WoodIronChestUpgradeItem(new Item.Properties().stacksTo(16));
            IRON_GOLD_UPGRADE = new ChestUpgradeItem(new Item.Properties().stacksTo(16), ChestTier.IRON, ChestTier.GOLD);
            GOLD_DIAMOND_UPGRADE = new ChestUpgradeItem(new Item.Properties().stacksTo(16), ChestTier.GOLD, ChestTier.DIAMOND);
            DIAMOND_OBSIDIAN_UPGRADE = new ChestUpgradeItem(new Item.Properties().stacksTo(16), ChestTier.DIAMOND, ChestTier.OBSIDIAN);

            helper.register(id("wood_iron_upgrade"), WOOD_IRON_UPGRADE);
            helper.register(id("iron_gold_upgrade"), IRON_GOLD_UPGRADE);
            helper.register(id("gold_diamond_upgrade"), GOLD_DIAMOND_UPGRADE);
            helper.register(id("diamond_obsidian_upgrade"), DIAMOND_OBSIDIAN_UPGRADE);
        });
    }

    /**
     * Puts every registry name in the enginarium namespace. For example, id("gold_chest") gives
     * enginarium:gold_chest.
     */
    private static ResourceLocation id(String id) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", id);
    }

    /**
     * Builds a plain BlockItem with default properties. The id argument does not affect the
     * result.
     */
    private static Item blockItem(String id, Block block) {
        return new BlockItem(block, new Item.Properties());
    }

    /** Holds the block entity type shared by all chest blocks, built with a null data fixer type. */
    public static BlockEntityType<EnginariumChestBlockEntity> CHEST_BLOCK_ENTITY;

    /**
     * Builds the block entity type from the block fields, so the block lambda must already have
     * run. Only the blocks in this array are valid hosts for the type, and a new chest variant
     * would need to be added here.
     */
    @SubscribeEvent
    public static void registerBlockEntities(RegisterEvent event) {
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            CHEST_BLOCK_ENTITY = BlockEntityType.Builder.of(
                    EnginariumChestBlockEntity::new,
                    new Block[] {
                            IRON_CHEST, GOLD_CHEST, DIAMOND_CHEST, OBSIDIAN_CHEST,
                            TRAPPED_IRON_CHEST, TRAPPED_GOLD_CHEST, TRAPPED_DIAMOND_CHEST, TRAPPED_OBSIDIAN_CHEST
                    }
            ).build(null);
            helper.register(id("enginarium_chest"), CHEST_BLOCK_ENTITY);
        });
    }

    /** Returns the chest block at this tier, trapped or plain. */
    public static Block getChestBlock(ChestTier tier, boolean trapped) {
        // The switch covers all four tiers with no default, so adding a tier to ChestTier makes
        // this stop compiling until a case is added. For example, getChestBlock(GOLD, true)
        // returns TRAPPED_GOLD_CHEST, and any call before registration returns null.
        return switch (tier) {
            case IRON -> trapped ? TRAPPED_IRON_CHEST : IRON_CHEST;
            case GOLD -> trapped ? TRAPPED_GOLD_CHEST : GOLD_CHEST;
            case DIAMOND -> trapped ? TRAPPED_DIAMOND_CHEST : DIAMOND_CHEST;
            case OBSIDIAN -> trapped ? TRAPPED_OBSIDIAN_CHEST : OBSIDIAN_CHEST;
        };
    }

    @SubscribeEvent
    public static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // This event fires once for each creative tab, so the handler skips every tab except the
        // inventory manager tab.
        if (event.getTab() != ModCreativeTabs.INVENTORY_MANAGER_TAB.get()) {
            return;
        }
        // Items appear in the tab in the order they are accepted: plain chests, then trapped
        // chests, then the upgrades from lowest tier to highest.
        event.accept(IRON_CHEST_ITEM);
        event.accept(GOLD_CHEST_ITEM);
        event.accept(DIAMOND_CHEST_ITEM);
        event.accept(OBSIDIAN_CHEST_ITEM);
        event.accept(TRAPPED_IRON_CHEST_ITEM);
        event.accept(TRAPPED_GOLD_CHEST_ITEM);
        event.accept(TRAPPED_DIAMOND_CHEST_ITEM);
        event.accept(TRAPPED_OBSIDIAN_CHEST_ITEM);
        event.accept(WOOD_IRON_UPGRADE);
        event.accept(IRON_GOLD_UPGRADE);
        event.accept(GOLD_DIAMOND_UPGRADE);
        event.accept(DIAMOND_OBSIDIAN_UPGRADE);
    }
}
