// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.level.block.entity;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

/** Input, fuel and result slots; burns fuel and cooks the input by the level's recipes. */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_FUEL = 1;
    public static final int SLOT_RESULT = 2;
    public static final int BURN_TIME_STANDARD = 200;
    private static final int[] SLOTS_FOR_UP = {SLOT_INPUT};
    private static final int[] SLOTS_FOR_DOWN = {SLOT_RESULT, SLOT_FUEL};
    private static final int[] SLOTS_FOR_SIDES = {SLOT_FUEL};
    private static Map<Item, Integer> fuelCache;

    protected NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    int litTime;
    int litDuration;
    int cookingProgress;
    int cookingTotalTime;
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> litTime;
                case 1 -> litDuration;
                case 2 -> cookingProgress;
                case 3 -> cookingTotalTime;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> litTime = value;
                case 1 -> litDuration = value;
                case 2 -> cookingProgress = value;
                case 3 -> cookingTotalTime = value;
                default -> {
                }
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    };
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state);
        this.recipeType = recipeType;
    }

    public static Map<Item, Integer> getFuel() {
        // Only seven fuels are listed, where the game's map covers many more items and tags; burn
        // times in this class come from ItemStack.getBurnTime, not from this map.
        if (fuelCache == null) {
            Map<Item, Integer> fuel = new IdentityHashMap<>();
            fuel.put(Items.LAVA_BUCKET, 20000);
            fuel.put(Items.COAL_BLOCK, 16000);
            fuel.put(Items.COAL, 1600);
            fuel.put(Items.CHARCOAL, 1600);
            fuel.put(Items.OAK_LOG, 300);
            fuel.put(Items.OAK_PLANKS, 300);
            fuel.put(Items.STICK, 100);
            fuelCache = fuel;
        }
        return fuelCache;
    }

    private boolean isLit() {
        return litTime > 0;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        litTime = tag.getShort("BurnTime");
        cookingProgress = tag.getShort("CookTime");
        cookingTotalTime = tag.getShort("CookTimeTotal");
        litDuration = getBurnDuration(items.get(SLOT_FUEL));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // No RecipesUsed entry is written or read, so this furnace keeps no record of cooked
        // recipes and gives no experience, unlike the game's.
        tag.putShort("BurnTime", (short) litTime);
        tag.putShort("CookTime", (short) cookingProgress);
        tag.putShort("CookTimeTotal", (short) cookingTotalTime);
    }

    protected int getBurnDuration(ItemStack fuel) {
        return fuel.isEmpty() ? 0 : fuel.getBurnTime(recipeType);
    }

    @Nullable
    private RecipeHolder<? extends AbstractCookingRecipe> recipeFor(Level level, ItemStack input) {
        return input.isEmpty() ? null : level.getRecipeManager().getRecipeFor(recipeType, new SingleRecipeInput(input), level).orElse(null);
    }

    private boolean canBurn(Level level, @Nullable RecipeHolder<? extends AbstractCookingRecipe> recipe) {
        if (recipe == null) {
            return false;
        }
        ItemStack result = recipe.value().assemble(new SingleRecipeInput(items.get(SLOT_INPUT)), level.registryAccess());
        ItemStack output = items.get(SLOT_RESULT);
        return !result.isEmpty() && (output.isEmpty()
                || ItemStack.isSameItemSameComponents(output, result) && output.getCount() + result.getCount() <= Math.min(getMaxStackSize(), output.getMaxStackSize()));
    }

    private int totalCookTime(Level level) {
        RecipeHolder<? extends AbstractCookingRecipe> recipe = recipeFor(level, items.get(SLOT_INPUT));
        return recipe == null ? BURN_TIME_STANDARD : recipe.value().getCookingTime();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        boolean wasLit = furnace.isLit();
        boolean changed = false;
        if (furnace.isLit()) {
            furnace.litTime--;
        }
        ItemStack fuel = furnace.items.get(SLOT_FUEL);
        boolean hasInput = !furnace.items.get(SLOT_INPUT).isEmpty();
        if (furnace.isLit() || !fuel.isEmpty() && hasInput) {
            RecipeHolder<? extends AbstractCookingRecipe> recipe = furnace.recipeFor(level, furnace.items.get(SLOT_INPUT));
            if (!furnace.isLit() && furnace.canBurn(level, recipe)) {
                furnace.litTime = furnace.getBurnDuration(fuel);
                furnace.litDuration = furnace.litTime;
                if (furnace.isLit()) {
                    changed = true;
                    Item remainder = fuel.getItem().getCraftingRemainingItem();
                    fuel.shrink(1);
                    if (fuel.isEmpty() && remainder != null) {
                        furnace.items.set(SLOT_FUEL, new ItemStack(remainder));
                    }
                }
            }
            if (furnace.isLit() && furnace.canBurn(level, recipe)) {
                furnace.cookingProgress++;
                if (furnace.cookingProgress >= furnace.cookingTotalTime) {
                    furnace.cookingProgress = 0;
                    ItemStack result = recipe.value().assemble(new SingleRecipeInput(furnace.items.get(SLOT_INPUT)), level.registryAccess());
                    ItemStack output = furnace.items.get(SLOT_RESULT);
                    if (output.isEmpty()) {
                        furnace.items.set(SLOT_RESULT, result.copy());
                    } else {
                        output.grow(result.getCount());
                    }
                    // Lacks the game's wet-sponge case, which turns an empty bucket in the fuel
                    // slot into a water bucket when a sponge is dried.
                    furnace.items.get(SLOT_INPUT).shrink(1);
                    furnace.cookingTotalTime = furnace.totalCookTime(level);
                    changed = true;
                }
            } else {
                furnace.cookingProgress = 0;
            }
        } else if (furnace.cookingProgress > 0) {
            furnace.cookingProgress = Math.max(0, furnace.cookingProgress - 2);
        }
        if (wasLit != furnace.isLit()) {
            changed = true;
            state = state.setValue(BlockStateProperties.LIT, furnace.isLit());
            level.setBlock(pos, state, Block.UPDATE_ALL);
        }
        if (changed) {
            furnace.setChanged();
        }
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        ItemStack current = items.get(slot);
        boolean sameItem = !stack.isEmpty() && ItemStack.isSameItemSameComponents(current, stack);
        items.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        if (slot == SLOT_INPUT && !sameItem && level != null) {
            cookingTotalTime = totalCookTime(level);
            cookingProgress = 0;
            setChanged();
        }
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == SLOT_RESULT) {
            return false;
        }
        return slot != SLOT_FUEL || getBurnDuration(stack) > 0 || stack.is(Items.BUCKET) && !items.get(SLOT_FUEL).is(Items.BUCKET);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return side == Direction.DOWN ? SLOTS_FOR_DOWN : side == Direction.UP ? SLOTS_FOR_UP : SLOTS_FOR_SIDES;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Only an empty bucket may leave the fuel slot from below here; the game's furnace lets a
        // water bucket out too.
        return side != Direction.DOWN || slot != SLOT_FUEL || stack.is(Items.BUCKET);
    }
}
