// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/** A crafting result: nothing can be put in, and taking the result uses up the grid. */
public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    /**
     * One item leaves each filled grid cell; what the recipe leaves behind (an empty bucket...)
     * goes back into its cell, or to the player when the cell holds something else.
     */
    @Override
    public void onTake(Player player, ItemStack stack) {
        CraftingInput input = craftSlots.asCraftInput();
        List<ItemStack> remainders = remainingItems(player.level(), input);
        int width = craftSlots.getWidth();
        int height = craftSlots.getHeight();
        // The recipe input may cover only the filled rows and columns; find where it starts.
        int left = width;
        int top = height;
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            if (!craftSlots.getItem(i).isEmpty()) {
                left = Math.min(left, i % width);
                top = Math.min(top, i / width);
            }
        }
        if (input.width() == width) {
            left = 0;
        }
        if (input.height() == height) {
            top = 0;
        }

        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            if (!craftSlots.getItem(i).isEmpty()) {
                craftSlots.removeItem(i, 1);
            }
            int column = i % width - left;
            int row = i / width - top;
            int index = column + row * input.width();
            if (column < 0 || column >= input.width() || row < 0 || row >= input.height() || index >= remainders.size()) {
                continue;
            }
            ItemStack remainder = remainders.get(index);
            if (remainder.isEmpty()) {
                continue;
            }
            ItemStack current = craftSlots.getItem(i);
            if (current.isEmpty()) {
                craftSlots.setItem(i, remainder);
            } else if (ItemStack.isSameItemSameComponents(current, remainder)) {
                remainder.grow(current.getCount());
                craftSlots.setItem(i, remainder);
            } else if (!player.getInventory().add(remainder)) {
                player.drop(remainder, false);
            }
        }
    }

    private static List<ItemStack> remainingItems(Level level, CraftingInput input) {
        RecipeManager recipes = level.getRecipeManager();
        if (recipes == null) {
            return List.of();
        }
        return recipes.getRecipeFor(RecipeType.CRAFTING, input, level)
                .<List<ItemStack>>map(holder -> holder.value().getRemainingItems(input))
                .orElse(List.of());
    }
}
