/*
 * Registers seven ore blocks, six storage blocks and a machine block, then one block item for
 * each, as static fields whose registration calls run top to bottom while the class initializes.
 * Every block takes its settings from one of three property helpers, and each helper builds a new
 * builder per call, so no two blocks share mutable settings. Each block item is created from its
 * block's DeferredBlock and takes the same registry id, so a block and its item always share one
 * name.
 */
package com.galnetec.enginarium.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Ore, storage and machine blocks with their items. They go into ModBlocks.BLOCKS and
 * ModItems.ITEMS when this class loads, which init() makes happen before those registers are bound.
 * The ore ids are the ones the macerator table names.
 */
public final class ModMaterialBlocks {
    /**
     * Each ore is a plain Block with no behaviour of its own; the string becomes its registry path
     * under the register's namespace, and registering the same path twice makes the register
     * throw.
     */
    public static final DeferredBlock<Block> TIN_ORE = ModBlocks.BLOCKS.registerSimpleBlock("tin_ore", ore());
    /**
     * Deepslate variants take longer to mine (4.5 instead of 3.0) but keep the same explosion
     * resistance of 3.0; see deepslateOre().
     */
    public static final DeferredBlock<Block> DEEPSLATE_TIN_ORE = ModBlocks.BLOCKS.registerSimpleBlock("deepslate_tin_ore", deepslateOre());
    public static final DeferredBlock<Block> LEAD_ORE = ModBlocks.BLOCKS.registerSimpleBlock("lead_ore", ore());
    public static final DeferredBlock<Block> DEEPSLATE_LEAD_ORE = ModBlocks.BLOCKS.registerSimpleBlock("deepslate_lead_ore", deepslateOre());
    public static final DeferredBlock<Block> SILVER_ORE = ModBlocks.BLOCKS.registerSimpleBlock("silver_ore", ore());
    public static final DeferredBlock<Block> DEEPSLATE_SILVER_ORE = ModBlocks.BLOCKS.registerSimpleBlock("deepslate_silver_ore", deepslateOre());
    /**
     * Apatite has only this one ore, with no deepslate variant, so it has one ore block and one
     * ore item.
     */
    public static final DeferredBlock<Block> APATITE_ORE = ModBlocks.BLOCKS.registerSimpleBlock("apatite_ore", ore());

    /**
     * Storage blocks use storage(): metal map colour and sounds, 5.0 to mine and 6.0 against
     * explosions.
     */
    public static final DeferredBlock<Block> TIN_BLOCK = ModBlocks.BLOCKS.registerSimpleBlock("tin_block", storage());
    public static final DeferredBlock<Block> LEAD_BLOCK = ModBlocks.BLOCKS.registerSimpleBlock("lead_block", storage());
    public static final DeferredBlock<Block> SILVER_BLOCK = ModBlocks.BLOCKS.registerSimpleBlock("silver_block", storage());
    public static final DeferredBlock<Block> BRONZE_BLOCK = ModBlocks.BLOCKS.registerSimpleBlock("bronze_block", storage());
    public static final DeferredBlock<Block> STEEL_BLOCK = ModBlocks.BLOCKS.registerSimpleBlock("steel_block", storage());
    public static final DeferredBlock<Block> APATITE_BLOCK = ModBlocks.BLOCKS.registerSimpleBlock("apatite_block", storage());
    /**
     * MACHINE_BLOCK reuses the storage properties, so it mines, sounds and resists explosions
     * exactly like the metal blocks above.
     */
    public static final DeferredBlock<Block> MACHINE_BLOCK = ModBlocks.BLOCKS.registerSimpleBlock("machine_block", storage());

    /**
     * The item fields must stay below the block fields: static fields initialize top to bottom, so
     * an item declared above its block would be handed a null holder.
     */
    public static final DeferredItem<BlockItem> TIN_ORE_ITEM = ModItems.ITEMS.registerSimpleBlockItem(TIN_ORE);
    public static final DeferredItem<BlockItem> DEEPSLATE_TIN_ORE_ITEM = ModItems.ITEMS.registerSimpleBlockItem(DEEPSLATE_TIN_ORE);
    public static final DeferredItem<BlockItem> LEAD_ORE_ITEM = ModItems.ITEMS.registerSimpleBlockItem(LEAD_ORE);
    public static final DeferredItem<BlockItem> DEEPSLATE_LEAD_ORE_ITEM = ModItems.ITEMS.registerSimpleBlockItem(DEEPSLATE_LEAD_ORE);
    public static final DeferredItem<BlockItem> SILVER_ORE_ITEM = ModItems.ITEMS.registerSimpleBlockItem(SILVER_ORE);
    public static final DeferredItem<BlockItem> DEEPSLATE_SILVER_ORE_ITEM = ModItems.ITEMS.registerSimpleBlockItem(DEEPSLATE_SILVER_ORE);
    public static final DeferredItem<BlockItem> APATITE_ORE_ITEM = ModItems.ITEMS.registerSimpleBlockItem(APATITE_ORE);

    public static final DeferredItem<BlockItem> TIN_BLOCK_ITEM = ModItems.ITEMS.registerSimpleBlockItem(TIN_BLOCK);
    public static final DeferredItem<BlockItem> LEAD_BLOCK_ITEM = ModItems.ITEMS.registerSimpleBlockItem(LEAD_BLOCK);
    public static final DeferredItem<BlockItem> SILVER_BLOCK_ITEM = ModItems.ITEMS.registerSimpleBlockItem(SILVER_BLOCK);
    public static final DeferredItem<BlockItem> BRONZE_BLOCK_ITEM = ModItems.ITEMS.registerSimpleBlockItem(BRONZE_BLOCK);
    public static final DeferredItem<BlockItem> STEEL_BLOCK_ITEM = ModItems.ITEMS.registerSimpleBlockItem(STEEL_BLOCK);
    public static final DeferredItem<BlockItem> APATITE_BLOCK_ITEM = ModItems.ITEMS.registerSimpleBlockItem(APATITE_BLOCK);
    public static final DeferredItem<BlockItem> MACHINE_BLOCK_ITEM = ModItems.ITEMS.registerSimpleBlockItem(MACHINE_BLOCK);

    private ModMaterialBlocks() {
    }

    /**
     * Does nothing itself: calling it loads this class, whose fields register the entries.
     */
    public static void init() {
    }

    /**
     * A new builder on every call, so each ore block gets its own settings.
     */
    private static BlockBehaviour.Properties ore() {
        // One-argument strength sets destroy time and explosion resistance both to 3.0;
        // requiresCorrectToolForDrops means the block drops nothing when broken without the right
        // tool.
        return BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(3.0F).requiresCorrectToolForDrops();
    }

    private static BlockBehaviour.Properties deepslateOre() {
        // Two-argument strength separates mining time (4.5) from explosion resistance (3.0).
        return BlockBehaviour.Properties.of().mapColor(MapColor.DEEPSLATE).strength(4.5F, 3.0F).requiresCorrectToolForDrops();
    }

    private static BlockBehaviour.Properties storage() {
        // SoundType.METAL replaces the default stone sounds for breaking, placing and stepping on
        // these blocks.
        return BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops();
    }
}
