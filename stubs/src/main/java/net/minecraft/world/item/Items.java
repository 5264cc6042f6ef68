// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod and its runs name, and the block items of the vanilla blocks. */
public final class Items {
    /**
     * Air is a plain BlockItem here, unlike the game, which gives it an AirItem.
     */
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DEEPSLATE = block(Blocks.DEEPSLATE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item FARMLAND = block(Blocks.FARMLAND);
    public static final Item BEDROCK = block(Blocks.BEDROCK);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item WHITE_STAINED_GLASS = block(Blocks.WHITE_STAINED_GLASS);
    public static final Item GLASS_PANE = block(Blocks.GLASS_PANE);
    public static final Item BOOKSHELF = block(Blocks.BOOKSHELF);
    public static final Item COBWEB = block(Blocks.COBWEB);
    public static final Item REDSTONE_BLOCK = block(Blocks.REDSTONE_BLOCK);
    public static final Item COAL_BLOCK = block(Blocks.COAL_BLOCK);
    public static final Item LEVER = block(Blocks.LEVER);
    public static final Item STONE_BUTTON = block(Blocks.STONE_BUTTON);
    public static final Item REDSTONE_TORCH = block(Blocks.REDSTONE_TORCH);
    public static final Item REPEATER = block(Blocks.REPEATER);
    public static final Item COMPARATOR = block(Blocks.COMPARATOR);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item TRAPPED_CHEST = block(Blocks.TRAPPED_CHEST);
    public static final Item FURNACE = block(Blocks.FURNACE);
    public static final Item CRAFTING_TABLE = block(Blocks.CRAFTING_TABLE);
    /**
     * Redstone and wheat seeds are plain BlockItems here, unlike the game's ItemNameBlockItem,
     * which names the item by its own id instead of the block's.
     */
    public static final Item REDSTONE = register("redstone", new BlockItem(Blocks.REDSTONE_WIRE, new Item.Properties()));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new BlockItem(Blocks.WHEAT, new Item.Properties()));
    public static final Item WHEAT = simple("wheat");
    public static final Item STICK = simple("stick");
    public static final Item COAL = simple("coal");
    public static final Item CHARCOAL = simple("charcoal");
    public static final Item IRON_INGOT = simple("iron_ingot");
    public static final Item GOLD_INGOT = simple("gold_ingot");
    public static final Item COPPER_INGOT = simple("copper_ingot");
    public static final Item RAW_IRON = simple("raw_iron");
    public static final Item RAW_GOLD = simple("raw_gold");
    public static final Item RAW_COPPER = simple("raw_copper");
    public static final Item DIAMOND = simple("diamond");
    public static final Item QUARTZ = simple("quartz");
    /**
     * Cactus and sugar cane are plain items with no block to place here, unlike the game, where
     * both are block items.
     */
    public static final Item CACTUS = simple("cactus");
    public static final Item SUGAR_CANE = simple("sugar_cane");
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));
    /**
     * These tools get no attribute modifiers here, unlike the game, which passes createAttributes
     * results through their properties.
     */
    public static final Item WOODEN_SWORD = register("wooden_sword", new SwordItem(Tiers.WOOD, new Item.Properties()));
    public static final Item WOODEN_SHOVEL = register("wooden_shovel", new ShovelItem(Tiers.WOOD, new Item.Properties()));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new PickaxeItem(Tiers.WOOD, new Item.Properties()));
    public static final Item WOODEN_AXE = register("wooden_axe", new AxeItem(Tiers.WOOD, new Item.Properties()));
    public static final Item WOODEN_HOE = register("wooden_hoe", new HoeItem(Tiers.WOOD, new Item.Properties()));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(Tiers.IRON, new Item.Properties()));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item WHITE_DYE = register("white_dye", new DyeItem(DyeColor.WHITE, new Item.Properties()));
    public static final Item ORANGE_DYE = register("orange_dye", new DyeItem(DyeColor.ORANGE, new Item.Properties()));
    public static final Item MAGENTA_DYE = register("magenta_dye", new DyeItem(DyeColor.MAGENTA, new Item.Properties()));
    public static final Item LIGHT_BLUE_DYE = register("light_blue_dye", new DyeItem(DyeColor.LIGHT_BLUE, new Item.Properties()));
    public static final Item YELLOW_DYE = register("yellow_dye", new DyeItem(DyeColor.YELLOW, new Item.Properties()));
    public static final Item LIME_DYE = register("lime_dye", new DyeItem(DyeColor.LIME, new Item.Properties()));
    public static final Item PINK_DYE = register("pink_dye", new DyeItem(DyeColor.PINK, new Item.Properties()));
    public static final Item GRAY_DYE = register("gray_dye", new DyeItem(DyeColor.GRAY, new Item.Properties()));
    public static final Item LIGHT_GRAY_DYE = register("light_gray_dye", new DyeItem(DyeColor.LIGHT_GRAY, new Item.Properties()));
    public static final Item CYAN_DYE = register("cyan_dye", new DyeItem(DyeColor.CYAN, new Item.Properties()));
    public static final Item PURPLE_DYE = register("purple_dye", new DyeItem(DyeColor.PURPLE, new Item.Properties()));
    public static final Item BLUE_DYE = register("blue_dye", new DyeItem(DyeColor.BLUE, new Item.Properties()));
    public static final Item BROWN_DYE = register("brown_dye", new DyeItem(DyeColor.BROWN, new Item.Properties()));
    public static final Item GREEN_DYE = register("green_dye", new DyeItem(DyeColor.GREEN, new Item.Properties()));
    public static final Item RED_DYE = register("red_dye", new DyeItem(DyeColor.RED, new Item.Properties()));
    public static final Item BLACK_DYE = register("black_dye", new DyeItem(DyeColor.BLACK, new Item.Properties()));

    private Items() {
    }

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item simple(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, name, item);
    }
}
