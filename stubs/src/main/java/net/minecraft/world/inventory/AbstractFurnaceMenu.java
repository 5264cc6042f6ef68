// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/**
 * A furnace: slot 0 the input, 1 the fuel, 2 the result, then the player's 27 main slots and 9
 * hotbar slots. Data: 0 lit time, 1 lit duration, 2 cooking progress, 3 total cooking time.
 */
public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    /**
     * Lays out the input, fuel and result slots over a three-slot container, followed by the
     * player's inventory. Shift-clicks are routed by recipe and burn time, and four data values
     * are scaled into arrow and flame progress.
     */
    private final Container container;
    private final ContainerData data;
    protected final Level level;
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;

    protected AbstractFurnaceMenu(MenuType<?> menuType, RecipeType<? extends AbstractCookingRecipe> recipeType,
                                  int containerId, Inventory playerInventory) {
        this(menuType, recipeType, containerId, playerInventory, new SimpleContainer(3), new SimpleContainerData(4));
    }

    protected AbstractFurnaceMenu(MenuType<?> menuType, RecipeType<? extends AbstractCookingRecipe> recipeType,
                                  int containerId, Inventory playerInventory, Container container, ContainerData data) {
        super(menuType, containerId);
        this.recipeType = recipeType;
        checkContainerSize(container, 3);
        checkContainerDataCount(data, 4);
        this.container = container;
        this.data = data;
        this.level = playerInventory.player.level();
        addSlot(new Slot(container, 0, 56, 17));
        addSlot(new FuelSlot(container, 1, 56, 53));
        addSlot(new ResultOnlySlot(container, 2, 116, 35));
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
        addDataSlots(data);
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    /**
     * The result and the furnace slots go to the player; player items go to the input if they
     * smelt, else to the fuel slot if they burn, else between main inventory and hotbar.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved;
        // Shift-clicking the result only moves the stack here, whereas the game's furnace also
        // calls the slot's quick-craft hook at this step, which counts the items as crafted.
        if (index == 2) {
            moved = moveItemStackTo(stack, 3, 39, true);
        } else if (index < 2) {
            moved = moveItemStackTo(stack, 3, 39, false);
        } else if (canSmelt(stack)) {
            moved = moveItemStackTo(stack, 0, 1, false);
        } else if (isFuel(stack)) {
            moved = moveItemStackTo(stack, 1, 2, false);
        } else if (index < 30) {
            moved = moveItemStackTo(stack, 30, 39, false);
        } else {
            moved = moveItemStackTo(stack, 3, 30, false);
        }
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    @SuppressWarnings("unchecked")
    protected boolean canSmelt(ItemStack stack) {
        RecipeManager recipes = level.getRecipeManager();
        return recipes != null && recipes.getRecipeFor((RecipeType<AbstractCookingRecipe>) recipeType, new SingleRecipeInput(stack), level).isPresent();
    }

    protected boolean isFuel(ItemStack stack) {
        return stack.getBurnTime(recipeType) > 0;
    }

    /** Cooking progress scaled to 0..1 for the arrow. */
    public float getBurnProgress() {
        int progress = data.get(2);
        int total = data.get(3);
        return total != 0 && progress != 0 ? Math.clamp((float) progress / total, 0.0F, 1.0F) : 0.0F;
    }

    /** Fuel left scaled to 0..1 for the flame. */
    public float getLitProgress() {
        int duration = data.get(1);
        return Math.clamp((float) data.get(0) / (duration == 0 ? 200 : duration), 0.0F, 1.0F);
    }

    public boolean isLit() {
        return data.get(0) > 0;
    }

    /** Takes fuel, and a single empty bucket (for a lava bucket's remainder). */
    private final class FuelSlot extends Slot {
        private FuelSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return isFuel(stack) || stack.is(Items.BUCKET);
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            return stack.is(Items.BUCKET) ? 1 : super.getMaxStackSize(stack);
        }
    }

    /**
     * It refuses every placement and does nothing more, while the game's furnace result slot also
     * grants the player the used recipes and their experience when items are taken out.
     */
    private static final class ResultOnlySlot extends Slot {
        private ResultOnlySlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }
}
