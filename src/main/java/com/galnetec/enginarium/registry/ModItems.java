/*
 * Declares every item of the mod in one deferred item register under the "enginarium" namespace.
 * Each public field holds a handle that resolves to its item only after the register has fired
 * during startup. Plain materials use registerSimpleItem with default properties, and items with
 * their own class go through registerItem with a factory that receives the properties. Block items
 * take their name and block from the matching ModBlocks entry. Other code reads items through
 * these handles, so calling get() before registration has run fails.
 */
package com.galnetec.enginarium.registry;

import com.galnetec.enginarium.item.HighGradeFertilizerItem;
import com.galnetec.enginarium.item.WrenchItem;
import com.galnetec.enginarium.tank.FluidTankItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
	/**
	 * Must stay the first field: static initializers run in textual order and every field below
	 * calls ITEMS, so moving it lower would leave them working on null during class
	 * initialization. Its entries exist only once the register is attached to the mod event bus.
	 */
	public static final DeferredRegister.Items ITEMS =
		DeferredRegister.createItems("enginarium");

	/**
	 * Looked up by registry id as "enginarium_tab_icon", not by the field name.
	 */
	public static final DeferredItem<Item> INVENTORY_MANAGER_TAB_ICON =
		ITEMS.registerSimpleItem("enginarium_tab_icon");

	/**
	 * The factory caps the stack size at 1 before the properties reach WrenchItem, so wrenches
	 * never stack.
	 */
	public static final DeferredItem<WrenchItem> WRENCH =
		ITEMS.registerItem("wrench", properties -> new WrenchItem(properties.stacksTo(1)));

	/**
	 * Gears and dusts are plain items with default properties; each registry name must be unique
	 * in this register, since DeferredRegister rejects a second entry with the same name.
	 */
	public static final DeferredItem<Item> GEAR_WOOD =
		ITEMS.registerSimpleItem("gear_wood");
	public static final DeferredItem<Item> GEAR_STONE =
		ITEMS.registerSimpleItem("gear_stone");
	public static final DeferredItem<Item> GEAR_IRON =
		ITEMS.registerSimpleItem("gear_iron");
	public static final DeferredItem<Item> GEAR_GOLD =
		ITEMS.registerSimpleItem("gear_gold");
	public static final DeferredItem<Item> GEAR_DIAMOND =
		ITEMS.registerSimpleItem("gear_diamond");
	public static final DeferredItem<Item> GEAR_OBSIDIAN =
		ITEMS.registerSimpleItem("gear_obsidian");

	public static final DeferredItem<Item> DUST_BRONZE =
		ITEMS.registerSimpleItem("dust_bronze");
	public static final DeferredItem<Item> DUST_COAL =
		ITEMS.registerSimpleItem("dust_coal");
	public static final DeferredItem<Item> DUST_COPPER =
		ITEMS.registerSimpleItem("dust_copper");
	public static final DeferredItem<Item> DUST_DIAMOND =
		ITEMS.registerSimpleItem("dust_diamond");
	public static final DeferredItem<Item> DUST_GOLD =
		ITEMS.registerSimpleItem("dust_gold");
	public static final DeferredItem<Item> DUST_IRON =
		ITEMS.registerSimpleItem("dust_iron");
	public static final DeferredItem<Item> DUST_LAPIS =
		ITEMS.registerSimpleItem("dust_lapis");
	public static final DeferredItem<Item> DUST_QUARTZ =
		ITEMS.registerSimpleItem("dust_quartz");
	public static final DeferredItem<Item> DUST_ENDER =
		ITEMS.registerSimpleItem("dust_ender");
	public static final DeferredItem<Item> DUST_REDSTONE =
		ITEMS.registerSimpleItem("dust_redstone");
	public static final DeferredItem<Item> DUST_LEAD =
		ITEMS.registerSimpleItem("dust_lead");
	public static final DeferredItem<Item> DUST_OBSIDIAN =
		ITEMS.registerSimpleItem("dust_obsidian");
	public static final DeferredItem<Item> DUST_SILVER =
		ITEMS.registerSimpleItem("dust_silver");
	public static final DeferredItem<Item> DUST_SULFUR =
		ITEMS.registerSimpleItem("dust_sulfur");
	public static final DeferredItem<Item> DUST_TIN =
		ITEMS.registerSimpleItem("dust_tin");

	public static final DeferredItem<Item> SAWBLADE =
		ITEMS.registerSimpleItem("sawblade");
    /**
     * Uses the vanilla bone meal class itself, so this item behaves like bone meal on use under
     * its own id "fertilizer_item".
     */
    public static final DeferredItem<BoneMealItem> FERTILIZER =
		ITEMS.registerItem("fertilizer_item", BoneMealItem::new);
    public static final DeferredItem<Item> SAWDUST =
		ITEMS.registerSimpleItem("sawdust");
    public static final DeferredItem<Item> DIRT =
		ITEMS.registerSimpleItem("dirt");
    /**
     * The method reference passes the prepared properties straight into the
     * HighGradeFertilizerItem constructor without changing the stack size.
     */
    public static final DeferredItem<HighGradeFertilizerItem> HIGHGRADE_FERTILIZER =
		ITEMS.registerItem("highgrade_fertilizer", HighGradeFertilizerItem::new);
	public static final DeferredItem<Item> APATITE =
		ITEMS.registerSimpleItem("apatite");
	public static final DeferredItem<Item> PEAT =
		ITEMS.registerSimpleItem("peat");
	public static final DeferredItem<Item> INGOT_BRONZE =
		ITEMS.registerSimpleItem("ingot_bronze");
	public static final DeferredItem<Item> INGOT_LEAD =
		ITEMS.registerSimpleItem("ingot_lead");
	public static final DeferredItem<Item> INGOT_REFINED_IRON =
		ITEMS.registerSimpleItem("ingot_refined_iron");
	public static final DeferredItem<Item> INGOT_SILVER =
		ITEMS.registerSimpleItem("ingot_silver");
	public static final DeferredItem<Item> INGOT_STEEL =
		ITEMS.registerSimpleItem("ingot_steel");
	public static final DeferredItem<Item> INGOT_TIN =
		ITEMS.registerSimpleItem("ingot_tin");
	public static final DeferredItem<Item> LEAD_NUGGET =
		ITEMS.registerSimpleItem("lead_nugget");
	public static final DeferredItem<Item> LEAD_RAW =
		ITEMS.registerSimpleItem("lead_raw");
	public static final DeferredItem<Item> SILVER_NUGGET =
		ITEMS.registerSimpleItem("silver_nugget");
	public static final DeferredItem<Item> SILVER_RAW =
		ITEMS.registerSimpleItem("silver_raw");
	public static final DeferredItem<Item> TIN_NUGGET =
		ITEMS.registerSimpleItem("tin_nugget");
	public static final DeferredItem<Item> TIN_RAW =
		ITEMS.registerSimpleItem("tin_raw");

	/**
	 * Each block item takes its registry name from the block handle, so every one of these shares
	 * its block's id.
	 */
	public static final DeferredItem<BlockItem> COBBLESTONE_PIPE =
		ITEMS.registerSimpleBlockItem(ModBlocks.COBBLESTONE_PIPE);
	public static final DeferredItem<BlockItem> QUARTZ_PIPE =
		ITEMS.registerSimpleBlockItem(ModBlocks.QUARTZ_PIPE);
	public static final DeferredItem<BlockItem> WOODEN_PIPE =
		ITEMS.registerSimpleBlockItem(ModBlocks.WOODEN_PIPE);
	public static final DeferredItem<BlockItem> IRON_PIPE =
		ITEMS.registerSimpleBlockItem(ModBlocks.IRON_PIPE);
	public static final DeferredItem<BlockItem> GOLD_PIPE =
		ITEMS.registerSimpleBlockItem(ModBlocks.GOLD_PIPE);
	public static final DeferredItem<BlockItem> DIAMOND_PIPE =
		ITEMS.registerSimpleBlockItem(ModBlocks.DIAMOND_PIPE);
	public static final DeferredItem<BlockItem> OBSIDIAN_PIPE =
		ITEMS.registerSimpleBlockItem(ModBlocks.OBSIDIAN_PIPE);
	public static final DeferredItem<BlockItem> REDSTONE_PIPE =
		ITEMS.registerSimpleBlockItem(ModBlocks.REDSTONE_PIPE);
	public static final DeferredItem<BlockItem> FLUID_PIPE =
		ITEMS.registerSimpleBlockItem(ModBlocks.FLUID_PIPE);
	public static final DeferredItem<BlockItem> LIQUID_DISTRIBUTION_PIPE =
		ITEMS.registerSimpleBlockItem(ModBlocks.LIQUID_DISTRIBUTION_PIPE);
	public static final DeferredItem<BlockItem> MARKER =
		ITEMS.registerSimpleBlockItem(ModBlocks.MARKER);
	/**
	 * ModBlocks.FLUID_TANK.get() sits inside the factory, so the block is resolved only when the
	 * item is built, after blocks have registered; calling get() in the field initializer would
	 * fail before registration.
	 */
	public static final DeferredItem<FluidTankItem> FLUID_TANK =
		ITEMS.registerItem("fluid_tank", props -> new FluidTankItem(ModBlocks.FLUID_TANK.get(), props));
	public static final DeferredItem<BlockItem> REDSTONE_ENGINE =
		ITEMS.registerSimpleBlockItem(ModBlocks.REDSTONE_ENGINE);
		/**
		 * A plain item with no block, despite sitting among the block items.
		 */
		public static final DeferredItem<Item> PIPE_SEALANT =
		ITEMS.registerSimpleItem("pipe_sealant");

	public static final DeferredItem<Item> CRAFTING_STENCIL_FRAME =
		ITEMS.registerSimpleItem("crafting_stencil_frame");

	/**
	 * The private constructor keeps this class a holder of static handles that is never
	 * instantiated.
	 */
	private ModItems() {
	}
}
