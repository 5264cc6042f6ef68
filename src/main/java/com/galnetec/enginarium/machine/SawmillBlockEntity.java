/*
 * Turns one log into 4 planks and 8 sawdust, spending 4 energy per tick over 200 ticks, which is
 * 800 energy per log. Energy is pulled each server tick from adjacent redstone engines whose
 * output faces this block, or pushed in through receiveEnergy. Both are capped at 32 per call and
 * 800 stored. The recipe is not stored but worked out from the input item's registry id every time
 * it is needed. Items live in an ItemStackHandler exposed as a WorldlyContainer for menus, hoppers
 * and dropping on removal. Energy, progress and items are saved to NBT.
 */
package com.galnetec.enginarium.machine;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public final class SawmillBlockEntity extends BlockEntity implements WorldlyContainer {
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_PRIMARY_OUTPUT = 1;
    public static final int SLOT_SECONDARY_OUTPUT = 2;

    /**
     * Shared array returned to the bottom face, so callers must not modify it.
     */
    private static final int[] OUTPUT_SLOTS = {SLOT_PRIMARY_OUTPUT, SLOT_SECONDARY_OUTPUT};
    public static final int ENERGY_PER_OPERATION = 800;
    public static final int ENERGY_PER_TICK = 4;
    public static final int MAX_INPUT_PER_TICK = 32;
    /**
     * The buffer holds exactly one operation's energy, so a full buffer finishes one log.
     */
    public static final int ENERGY_CAPACITY = ENERGY_PER_OPERATION;
    /**
     * 800 / 4 = 200 ticks per log.
     */
    public static final int PROCESS_TIME = ENERGY_PER_OPERATION / ENERGY_PER_TICK;

    private int energyStored = 0;
    private int progress = 0;

    /**
     * Every content change marks the block entity dirty. isItemValid limits handler insertion to a
     * log with a recipe in the input slot. setStackInSlot does not consult it, which is how
     * addOutput fills the output slots.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(3) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == SLOT_INPUT && findRecipe(stack) != null;
        }
    };

    public SawmillBlockEntity(BlockPos pos, BlockState state) {
        super(SawmillContent.SAWMILL_BLOCK_ENTITY, pos, state);
    }

    @Nullable
    private static SawmillRecipe findRecipe(ItemStack input) {
        if (input.isEmpty() || !input.is(ItemTags.LOGS)) {
            return null;
        }

        ResourceLocation inputId = BuiltInRegistries.ITEM.getKey(input.getItem());
        String namespace = inputId.getNamespace();

        // Derive the wood type from the log's id to find the matching planks
        String wood = inputId.getPath().toLowerCase(Locale.ROOT);
        if (wood.startsWith("stripped_")) {
            wood = wood.substring("stripped_".length());
        }
        if (wood.endsWith("_log")) {
            wood = wood.substring(0, wood.length() - 4);
        } else if (wood.endsWith("_wood")) {
            wood = wood.substring(0, wood.length() - 5);
        } else if (wood.endsWith("_stem")) {
            wood = wood.substring(0, wood.length() - 5);
        } else if (wood.endsWith("_hyphae")) {
            wood = wood.substring(0, wood.length() - 7);
        }

        // The planks are looked up in the log's own namespace, so a log from another mod needs
        // planks registered under that same namespace.
        ResourceLocation planksId = ResourceLocation.fromNamespaceAndPath(namespace, wood + "_planks");
        // getOptional stays empty for an unregistered id, where get gives the registry's default (air).
        Item planks = BuiltInRegistries.ITEM.getOptional(planksId).orElse(null);
        Item sawdust = BuiltInRegistries.ITEM.getOptional(ResourceLocation.fromNamespaceAndPath("enginarium", "sawdust")).orElse(null);
        if (planks == null || sawdust == null) {
            return null;
        }
        return new SawmillRecipe(planks, sawdust);
    }

    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, SawmillBlockEntity sawmill) {
        // Energy is pulled before the checks so energy arriving this tick can already be spent
        // this tick.
        sawmill.pullEnergyFromAdjacentEngines(level, pos);

        SawmillRecipe recipe = findRecipe(sawmill.getItem(SLOT_INPUT));
        // Processing needs a recipe, room for the complete output, and at least 4 stored energy.
        // If only the energy is missing, progress is kept and resumes later.
        boolean canProcess = recipe != null && sawmill.canFitCompleteResult(recipe);
        boolean processing = canProcess && sawmill.energyStored >= ENERGY_PER_TICK;

        if (processing) {
            sawmill.energyStored -= ENERGY_PER_TICK;
            sawmill.progress++;
            // On the 200th powered tick one log is consumed, the output is added, and progress
            // restarts at 0.
            if (sawmill.progress >= PROCESS_TIME) {
                sawmill.completeRecipe(recipe);
                sawmill.progress = 0;
            }
            sawmill.setChanged();
        } else if (!canProcess) {
            // Progress is lost when the input no longer has a recipe or the outputs are full.
            sawmill.progress = 0;
        }

        boolean oldActive = state.getValue(SawmillContent.ACTIVE);
        // The block state is rewritten only when the flag actually changes, avoiding an update
        // every tick. UPDATE_CLIENTS sends the new state to clients.
        if (oldActive != processing) {
            level.setBlock(pos, state.setValue(SawmillContent.ACTIVE, processing), Block.UPDATE_CLIENTS);
        }
    }

    private void pullEnergyFromAdjacentEngines(ServerLevel level, BlockPos pos) {
        // The budget is the free space, capped at 32. For example, 790 stored gives min(10, 32) =
        // 10.
        int remainingThisTick = Math.min(ENERGY_CAPACITY - energyStored, MAX_INPUT_PER_TICK);
        if (remainingThisTick <= 0) {
            return;
        }

        for (Direction direction : Direction.values()) {
            if (remainingThisTick <= 0) {
                break;
            }
            BlockEntity neighbor = level.getBlockEntity(pos.relative(direction));
            if (!(neighbor instanceof RedstoneEngineBlockEntity engine)
                    || engine.getOutputDirection() != direction.getOpposite()) {
                continue;
            }

            // Takes whatever the engine hands over, up to the remaining budget, and stops asking
            // once the budget reaches zero.
            int pulled = engine.extractEnergy(remainingThisTick, false);
            if (pulled > 0) {
                energyStored += pulled;
                remainingThisTick -= pulled;
                setChanged();
            }
        }
    }

    /**
     * Accepts min(amount, 32, free space). For example, 780 stored and 50 offered gives 20. A
     * simulated call reports the same number without storing it.
     */
    public int receiveEnergy(int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }
        int accepted = Math.min(Math.min(amount, MAX_INPUT_PER_TICK), ENERGY_CAPACITY - energyStored);
        if (!simulate && accepted > 0) {
            energyStored += accepted;
            setChanged();
        }
        return accepted;
    }

    public int getEnergyStored() {
        return energyStored;
    }

    public int getEnergyCapacity() {
        return ENERGY_CAPACITY;
    }

    public int getProgress() {
        return progress;
    }

    public int getProcessTime() {
        return PROCESS_TIME;
    }

    private boolean canFitCompleteResult(SawmillRecipe recipe) {
        // The complete result is 4 planks in the primary slot and 8 sawdust in the secondary slot.
        // Both must fit before work counts.
        return canFit(SLOT_PRIMARY_OUTPUT, recipe.planks(), 4) && canFit(SLOT_SECONDARY_OUTPUT, recipe.sawdust(), 8);
    }

    private boolean canFit(int slot, Item item, int count) {
        ItemStack current = getItem(slot);
        if (current.isEmpty()) {
            // An empty slot accepts the count if it is within the item's default stack size. An
            // occupied slot must hold the same item with room left, so 62 planks plus 4 makes 66,
            // which fails at a stack size of 64.
            return count <= item.getDefaultMaxStackSize();
        }
        return current.is(item) && current.getCount() + count <= current.getMaxStackSize();
    }

    private void completeRecipe(SawmillRecipe recipe) {
        ItemStack input = getItem(SLOT_INPUT);
        // The checks are repeated here because completion also depends on the current slot
        // contents.
        if (input.isEmpty() || !canFitCompleteResult(recipe)) {
            return;
        }

        // The input stack is shrunk in place. An emptied stack is replaced through setItem so the
        // handler is notified.
        input.shrink(1);
        if (input.isEmpty()) {
            setItem(SLOT_INPUT, ItemStack.EMPTY);
        }
        addOutput(SLOT_PRIMARY_OUTPUT, recipe.planks(), 4);
        addOutput(SLOT_SECONDARY_OUTPUT, recipe.sawdust(), 8);
        setChanged();
    }

    private void addOutput(int slot, Item item, int amount) {
        ItemStack current = getItem(slot);
        if (current.isEmpty()) {
            setItem(slot, new ItemStack(item, amount));
        } else {
            // Growing the stack in place does not pass through the handler, so the block entity is
            // marked changed by hand.
            current.grow(amount);
            setChanged();
        }
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // The bottom face exposes only the outputs. Every other face exposes all three slots, with
        // placing and taking limited by the two methods below.
        return side == Direction.DOWN ? OUTPUT_SLOTS : new int[]{SLOT_INPUT, SLOT_PRIMARY_OUTPUT, SLOT_SECONDARY_OUTPUT};
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // Automated insertion is accepted only into the input slot, and only for a log that has a
        // recipe.
        return slot == SLOT_INPUT && findRecipe(stack) != null;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Only outputs can be pulled out by automation, from any face that lists them.
        return slot == SLOT_PRIMARY_OUTPUT || slot == SLOT_SECONDARY_OUTPUT;
    }

    @Override
    public int getContainerSize() {
        return 3;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) {
            if (!inventory.getStackInSlot(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return inventory.getStackInSlot(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Takes up to amount through the handler, which returns what was actually removed.
        ItemStack result = inventory.extractItem(slot, amount, false);
        setChanged();
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack current = inventory.getStackInSlot(slot);
        if (current.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack result = current.copy();
        // The handler's setStackInSlot fires onContentsChanged, so the block entity is still
        // marked dirty.
        inventory.setStackInSlot(slot, ItemStack.EMPTY);
        return result;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        inventory.setStackInSlot(slot, stack);
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot == SLOT_INPUT && findRecipe(stack) != null;
    }

    @Override
    public boolean stillValid(Player player) {
        if (level == null || level.getBlockEntity(worldPosition) != this) {
            return false;
        }
        // Valid only while this exact block entity is still at its position and the player is
        // within 8 blocks of the block centre (64 squared).
        return player.distanceToSqr(worldPosition.getX() + 0.5D, worldPosition.getY() + 0.5D, worldPosition.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < inventory.getSlots(); i++) {
            inventory.setStackInSlot(i, ItemStack.EMPTY);
        }
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        // Energy and progress use the keys Energy and Progress, which loadAdditional reads back.
        output.putInt("Energy", energyStored);
        output.putInt("Progress", progress);
        output.saveHandler(inventory);
    }

    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        // Missing keys load as 0, so older or empty tags start with no energy and no progress.
        energyStored = input.getIntOr("Energy", 0);
        progress = input.getIntOr("Progress", 0);
        input.loadHandler(inventory);
    }

    private record SawmillRecipe(Item planks, Item sawdust) {
    }
}
