/*
 * Reads and writes recipe data on crafting stencil items. The data lives in a CUSTOM_DATA compound
 * holding the result id, count, display name and a nine-entry list of pattern item ids. A stencil
 * counts as encoded when both the result id and the pattern are present; otherwise it counts as
 * blank. writeRecipe also sets a custom name and four lore lines, while getResult and getPattern
 * rebuild stacks from the stored ids.
 */
package com.galnetec.enginarium.autocrafting;

import com.galnetec.enginarium.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CraftingStencilData {
    /**
     * These keys are the storage format, so renaming one makes stencils that were already encoded
     * read as blank or lose fields.
     */
    private static final String TAG_RESULT_ID = "ResultId";
    private static final String TAG_RESULT_COUNT = "ResultCount";
    private static final String TAG_PATTERN = "Pattern";
    private static final String TAG_PATTERN_NAME = "PatternName";

    private CraftingStencilData() {}

    public static boolean isStencil(ItemStack stack) {
        return stack.is(ModItems.CRAFTING_STENCIL_FRAME.get());
    }

    public static boolean isBlankStencil(ItemStack stack) {
        // A stencil holding only one of the two required keys still counts as blank.
        return isStencil(stack) && !hasRecipe(stack);
    }

    public static boolean hasRecipe(ItemStack stack) {
        if (!isStencil(stack)) {
            return false;
        }

        net.minecraft.world.item.component.CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return false;
        }

        // copyTag gives a copy, which is only read here.
        net.minecraft.nbt.CompoundTag tag = customData.copyTag();
        return tag.contains(TAG_RESULT_ID) && tag.contains(TAG_PATTERN);
    }

    public static ItemStack createEncodedStencil(ItemStack result, List<ItemStack> pattern) {
        ItemStack stencil = new ItemStack(ModItems.CRAFTING_STENCIL_FRAME.get());
        writeRecipe(stencil, result, pattern);
        return stencil;
    }

    public static void writeRecipe(ItemStack stencil, ItemStack result, List<ItemStack> pattern) {
        // Returns without writing for a non-stencil, an empty result, or a pattern that is not
        // exactly nine entries.
        if (!isStencil(stencil) || result.isEmpty() || pattern.size() != 9) {
            return;
        }

        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        // Only the result's registry id and count are stored. Any other data on the result stack
        // is not recorded.
        tag.putString(TAG_RESULT_ID, BuiltInRegistries.ITEM.getKey(result.getItem()).toString());
        tag.putInt(TAG_RESULT_COUNT, result.getCount());

        // The hover name is resolved to plain text at write time, so a renamed result keeps that
        // name on the stencil.
        String patternName = result.getHoverName().getString();
        tag.putString(TAG_PATTERN_NAME, patternName);

        net.minecraft.nbt.ListTag patternList = new net.minecraft.nbt.ListTag();

        for (ItemStack entry : pattern) {
            if (entry.isEmpty()) {
                // Empty cells become empty strings, so the list keeps all nine positions.
                // getPattern skips blank entries.
                patternList.add(net.minecraft.nbt.StringTag.valueOf(""));
            } else {
                patternList.add(net.minecraft.nbt.StringTag.valueOf(
                        BuiltInRegistries.ITEM.getKey(entry.getItem()).toString()));
            }
        }

        tag.put(TAG_PATTERN, patternList);

        stencil.set(DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(tag));
        stencil.set(DataComponents.CUSTOM_NAME, Component.literal(patternName + " Stencil"));

        List<Component> loreLines = new ArrayList<>();
        // The first lore line names the recipe. The next three lines draw the grid rows that start
        // at indices 0, 3 and 6.
        loreLines.add(Component.literal("Recipe: " + patternName));
        loreLines.add(Component.literal(renderPatternRow(pattern, 0)));
        loreLines.add(Component.literal(renderPatternRow(pattern, 3)));
        loreLines.add(Component.literal(renderPatternRow(pattern, 6)));

        stencil.set(DataComponents.LORE, new net.minecraft.world.item.component.ItemLore(loreLines));
    }

    public static String getPatternName(ItemStack stencil) {
        if (!hasRecipe(stencil)) {
            return "";
        }

        // hasRecipe has already confirmed that CUSTOM_DATA exists, so get cannot return null here.
        net.minecraft.nbt.CompoundTag tag = stencil.get(DataComponents.CUSTOM_DATA).copyTag();
        return tag.getString(TAG_PATTERN_NAME);
    }

    public static ItemStack getResult(ItemStack stencil) {
        if (!hasRecipe(stencil)) {
            return ItemStack.EMPTY;
        }

        net.minecraft.nbt.CompoundTag tag = stencil.get(DataComponents.CUSTOM_DATA).copyTag();
        String idString = tag.getString(TAG_RESULT_ID);

        net.minecraft.resources.ResourceLocation itemId = net.minecraft.resources.ResourceLocation.tryParse(idString);
        if (itemId == null) {
            return ItemStack.EMPTY;
        }

        Item item = BuiltInRegistries.ITEM.get(itemId);
        if (item == null) {
            return ItemStack.EMPTY;
        }

        // The count defaults to 1, and a stored 0 or negative value is raised to 1. A stored 4
        // stays 4.
        int count = 1;
        if (tag.contains(TAG_RESULT_COUNT)) {
            count = Math.max(1, tag.getInt(TAG_RESULT_COUNT));
        }

        return new ItemStack(item, count);
    }

    /**
     * Returns nine entries in every case. A blank stencil, or a stored list shorter than nine,
     * leaves the remaining cells EMPTY.
     */
    public static List<ItemStack> getPattern(ItemStack stencil) {
        List<ItemStack> result = new ArrayList<>();

        for (int i = 0; i < 9; i++) {
            result.add(ItemStack.EMPTY);
        }

        if (!hasRecipe(stencil)) {
            return result;
        }

        net.minecraft.nbt.CompoundTag tag = stencil.get(DataComponents.CUSTOM_DATA).copyTag();
        net.minecraft.nbt.ListTag pattern = tag.getList(TAG_PATTERN, net.minecraft.nbt.Tag.TAG_STRING);

        // Entries past the ninth are ignored. Unparsable ids leave their cell empty.
        for (int slot = 0; slot < Math.min(9, pattern.size()); slot++) {
            String idString = pattern.getString(slot);

            if (idString == null || idString.isBlank()) {
                continue;
            }

            net.minecraft.resources.ResourceLocation itemId =
                    net.minecraft.resources.ResourceLocation.tryParse(idString);

            if (itemId == null) {
                continue;
            }

            Item item = BuiltInRegistries.ITEM.get(itemId);
            if (item != null) {
                result.set(slot, new ItemStack(item));
            }
        }

        return result;
    }

    /**
     * Draws three markers separated by spaces: one marker for an empty cell and another for a
     * filled one. With start 3 and only index 4 filled, the row reads empty, filled, empty.
     */
    private static String renderPatternRow(List<ItemStack> pattern, int start) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                builder.append(' ');
            }

            builder.append(pattern.get(start + i).isEmpty() ? '·' : '●');
        }

        return builder.toString();
    }
}
