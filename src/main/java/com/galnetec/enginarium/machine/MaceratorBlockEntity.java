/*
 * Crushes items from the input slot into one or two output slots, using a fixed recipe table keyed
 * by the input item's registry id. Each server tick, serverTick first pulls FE from adjacent
 * Redstone Engines whose output faces this block. It then looks up the recipe, and while the whole
 * result fits and at least 2 FE is stored, it spends 2 FE and advances progress. After 400 ticks
 * it consumes one input and adds the outputs. The three-slot ItemStackHandler is exposed through
 * WorldlyContainer for hoppers and menus, and energy, progress and items are saved and clamped on
 * load. serverTick also mirrors whether the machine is working into the block's ACTIVE state.
 */
package com.galnetec.enginarium.machine;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Crushes simple ore/ingot inputs into dust-like outputs.
 *
 * The machine consumes Redstone Engine FE, stores it in a small internal buffer,
 * and performs one operation at a time from slot 0 into slots 1 and 2.
 */
public final class MaceratorBlockEntity extends BlockEntity implements WorldlyContainer
{
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_PRIMARY_OUTPUT = 1;
    public static final int SLOT_SECONDARY_OUTPUT = 2;

    /**
     * One shared array instance, returned as-is to every caller asking for the bottom face.
     */
    private static final int[] OUTPUT_SLOTS =
        {SLOT_PRIMARY_OUTPUT, SLOT_SECONDARY_OUTPUT};

    /**
     * 400 ticks × 2 FE per tick = 800 FE per operation. Since ENERGY_CAPACITY equals this, a full
     * buffer holds exactly one complete operation.
     */
    public static final int ENERGY_PER_OPERATION = 800;
    public static final int ENERGY_PER_TICK = 2;
    /**
     * Caps a single receiveEnergy call, and also the total that one tick's engine pull draws
     * across all six faces combined.
     */
    public static final int MAX_INPUT_PER_TICK = 32;
    public static final int ENERGY_CAPACITY = ENERGY_PER_OPERATION;
    public static final int PROCESS_TIME = 400;

    /**
     * Kept within 0..ENERGY_CAPACITY by the pull and receive limits and by the clamp on load.
     */
    private int energyStored = 0;
    /**
     * Counts ticks toward PROCESS_TIME. It is reset to 0 on completion and whenever there is no
     * recipe or no room for the result, but it is kept while only energy is short.
     */
    private int progress = 0;

    /**
     * isItemValid rejects every stack for slots 1 and 2 and any non-recipe item for slot 0, so
     * insertion paths that consult it can only feed the input. onContentsChanged marks the block
     * entity dirty for saving.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(3)
    {
        @Override
        protected void onContentsChanged(int slot)
        {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack)
        {
            return slot == SLOT_INPUT && findRecipe(stack) != null;
        }
    };

    /**
     * Keyed by input item id; each input maps to at most one recipe, and a repeated addRecipe for
     * the same input would overwrite the earlier entry.
     */
    private static final Map<ResourceLocation, MaceratorRecipe>
        RECIPES = new HashMap<>();

    /**
     * Yields: ingots and raw items give 1 dust, ores 2, raw storage blocks 9, dirt and apatite ore
     * 4. No entry defines a secondary output.
     */
    static
    {
        addRecipe("minecraft:iron_ingot", "enginarium:dust_iron", 1);
        addRecipe("minecraft:gold_ingot", "enginarium:dust_gold", 1);
        addRecipe("minecraft:copper_ingot", "enginarium:dust_copper", 1);
        addRecipe("enginarium:ingot_bronze", "enginarium:dust_bronze", 1);
        addRecipe("enginarium:ingot_lead", "enginarium:dust_lead", 1);
        addRecipe("enginarium:ingot_silver", "enginarium:dust_silver", 1);
        addRecipe("enginarium:ingot_tin", "enginarium:dust_tin", 1);
        addRecipe("enginarium:ingot_steel", "enginarium:dust_steel", 1);

        addRecipe("minecraft:raw_iron", "enginarium:dust_iron", 1);
        addRecipe("minecraft:raw_copper", "enginarium:dust_copper", 1);
        addRecipe("minecraft:raw_gold", "enginarium:dust_gold", 1);
        addRecipe("enginarium:lead_raw", "enginarium:dust_lead", 1);
        addRecipe("enginarium:silver_raw", "enginarium:dust_silver", 1);
        addRecipe("enginarium:tin_raw", "enginarium:dust_tin", 1);

        addRecipe("minecraft:iron_ore", "enginarium:dust_iron", 2);
        addRecipe("minecraft:deepslate_iron_ore", "enginarium:dust_iron", 2);
        addRecipe("minecraft:copper_ore", "enginarium:dust_copper", 2);
        addRecipe("minecraft:deepslate_copper_ore", "enginarium:dust_copper",
            2);
        addRecipe("minecraft:gold_ore", "enginarium:dust_gold", 2);
        addRecipe("minecraft:deepslate_gold_ore", "enginarium:dust_gold", 2);
        addRecipe("enginarium:tin_ore", "enginarium:dust_tin", 2);
        addRecipe("enginarium:deepslate_tin_ore", "enginarium:dust_tin", 2);
        addRecipe("enginarium:lead_ore", "enginarium:dust_lead", 2);
        addRecipe("enginarium:deepslate_lead_ore", "enginarium:dust_lead", 2);
        addRecipe("enginarium:silver_ore", "enginarium:dust_silver", 2);
        addRecipe("enginarium:deepslate_silver_ore", "enginarium:dust_silver",
            2);

        addRecipe("minecraft:raw_iron_block", "enginarium:dust_iron", 9);
        addRecipe("minecraft:raw_copper_block", "enginarium:dust_copper", 9);
        addRecipe("minecraft:raw_gold_block", "enginarium:dust_gold", 9);
        addRecipe("minecraft:quartz", "enginarium:dust_quartz", 1);
        addRecipe("minecraft:ender_pearl", "enginarium:dust_ender", 1);
        addRecipe("minecraft:redstone", "enginarium:dust_redstone", 1);
        addRecipe("minecraft:stick", "enginarium:sawdust", 1);
        addRecipe("minecraft:dirt", "enginarium:dirt", 4);
        addRecipe("enginarium:apatite_ore", "enginarium:apatite", 4);
    }

    public MaceratorBlockEntity(BlockPos pos, BlockState state)
    {
        super(MaceratorContent.MACERATOR_BLOCK_ENTITY, pos, state);
    }

    /**
     * Always stores a null secondary id with count 0, so the secondary-output branches elsewhere
     * never fire for recipes added here.
     */
    private static void addRecipe(
        String inputId,
        String primaryId,
        int primaryCount)
    {
        RECIPES.put(
            ResourceLocation.parse(inputId),
            new MaceratorRecipe(
                ResourceLocation.parse(primaryId),
                primaryCount,
                null,
                0));
    }

    /**
     * An empty stack returns null. Otherwise the item's registry key is looked up in RECIPES, so
     * any item absent from the table also returns null and is refused by every insertion check.
     */
    @Nullable
    private static MaceratorRecipe findRecipe(ItemStack input)
    {
        if (input.isEmpty())
        {
            return null;
        }

        ResourceLocation inputId =
            BuiltInRegistries.ITEM.getKey(input.getItem());

        return RECIPES.get(inputId);
    }

    /**
     * A null id returns null, so callers can treat a missing secondary output and an unresolvable
     * item alike.
     */
    @Nullable
    private static Item resolveItem(ResourceLocation id)
    {
        if (id == null)
        {
            return null;
        }

        return BuiltInRegistries.ITEM.get(id);
    }

    /**
     * Energy is pulled before the recipe check so FE arriving this tick can be spent the same
     * tick. Starting from an empty buffer with one engine supplying 32 FE per tick, the buffer
     * grows by 30 net per tick while processing.
     */
    public static void serverTick(
        ServerLevel level,
        BlockPos pos,
        BlockState state,
        MaceratorBlockEntity macerator)
    {
        macerator.pullEnergyFromAdjacentEngines(level, pos);

        ItemStack input =
            macerator.getItem(SLOT_INPUT);

        MaceratorRecipe recipe =
            findRecipe(input);

        // The whole result must fit before any energy is spent, so a full output slot halts the
        // machine instead of draining FE.
        boolean canProcess =
            recipe != null
                && macerator.canFitCompleteResult(recipe);

        // A valid recipe with less than 2 FE stored leaves processing false. Progress then pauses
        // rather than resets, because the reset branch below only runs when canProcess is false.
        boolean processing =
            canProcess
                && macerator.energyStored >= ENERGY_PER_TICK;

        if (processing)
        {
            macerator.energyStored -= ENERGY_PER_TICK;
            macerator.progress++;

            // Progress is reset after the completion attempt even if completeRecipe returned
            // early, so a failed completion restarts the 400-tick cycle.
            if (macerator.progress >= PROCESS_TIME)
            {
                macerator.completeRecipe(recipe);
                macerator.progress = 0;
            }

            macerator.setChanged();
        }
        else if (!canProcess)
        {
            // Removing or swapping the input for a non-recipe item, or filling an output, discards
            // all progress so far.
            macerator.progress = 0;
        }

        // The block state is written only when the flag actually changes, avoiding a setBlock and
        // client sync every tick. UPDATE_CLIENTS sends the new state to clients.
        boolean oldActive =
            state.getValue(MaceratorContent.ACTIVE);

        if (oldActive != processing)
        {
            level.setBlock(
                pos,
                state.setValue(
                    MaceratorContent.ACTIVE,
                    processing),
                Block.UPDATE_CLIENTS);
        }
    }

    /**
     * The tick budget is min(free space, 32). For example, 790 FE stored leaves room for 10, so at
     * most 10 FE is pulled this tick in total. Faces are visited in Direction.values() order, so
     * earlier faces are drained first and later engines may get nothing once the budget is spent.
     */
    private void pullEnergyFromAdjacentEngines(
        ServerLevel level,
        BlockPos pos)
    {
        int room =
            ENERGY_CAPACITY - energyStored;

        int remainingThisTick =
            Math.min(room, MAX_INPUT_PER_TICK);

        if (remainingThisTick <= 0)
        {
            return;
        }

        for (Direction direction : Direction.values())
        {
            if (remainingThisTick <= 0)
            {
                break;
            }

            BlockEntity neighbor =
                level.getBlockEntity(pos.relative(direction));

            if (!(neighbor
                    instanceof RedstoneEngineBlockEntity engine))
            {
                continue;
            }

            // The neighbour lies in `direction` from this block, so this block lies in the
            // opposite direction from the engine. Only an engine whose output points back at this
            // position is used.
            Direction engineToMachine =
                direction.getOpposite();

            if (engine.getOutputDirection()
                != engineToMachine)
            {
                continue;
            }

            // simulate=false actually drains the engine. Only the amount it returns is credited,
            // so a partly empty engine just supplies less.
            int pulled =
                engine.extractEnergy(
                    remainingThisTick,
                    false);

            if (pulled <= 0)
            {
                continue;
            }

            energyStored += pulled;
            remainingThisTick -= pulled;

            setChanged();
        }
    }

    /**
     * Accepts min(amount, 32, free space). For example, with 780 stored and 100 offered, min(32,
     * 20) = 20 is accepted. Non-positive amounts return 0, and simulate reports the figure without
     * storing it.
     */
    public int receiveEnergy(
        int amount,
        boolean simulate)
    {
        if (amount <= 0)
        {
            return 0;
        }

        int accepted =
            Math.min(
                Math.min(amount, MAX_INPUT_PER_TICK),
                ENERGY_CAPACITY - energyStored);

        if (!simulate && accepted > 0)
        {
            energyStored += accepted;
            setChanged();
        }

        return accepted;
    }

    public int getEnergyStored()
    {
        return energyStored;
    }

    public int getEnergyCapacity()
    {
        return ENERGY_CAPACITY;
    }

    public int getProgress()
    {
        return progress;
    }

    public int getProcessTime()
    {
        return PROCESS_TIME;
    }

    /**
     * The primary output must resolve and fit slot 1. A secondary output is checked only when the
     * recipe names one with a positive count, and it must then fit slot 2 as well.
     */
    private boolean canFitCompleteResult(
        MaceratorRecipe recipe)
    {
        Item primary =
            resolveItem(recipe.primaryId());

        if (primary == null)
        {
            return false;
        }

        if (!canFit(
            SLOT_PRIMARY_OUTPUT,
            primary,
            recipe.primaryCount()))
        {
            return false;
        }

        if (recipe.secondaryId() != null
            && recipe.secondaryCount() > 0)
        {
            Item secondary =
                resolveItem(recipe.secondaryId());

            return secondary != null
                && canFit(
                SLOT_SECONDARY_OUTPUT,
                secondary,
                recipe.secondaryCount());
        }

        return true;
    }

    /**
     * An empty slot compares the count with the item's default max stack size. An occupied slot
     * must hold the same item, and the sum must stay within that stack's max. For example, a slot
     * holding 63 of a 64-stack item rejects an ore's 2, because 65 > 64.
     */
    private boolean canFit(
        int slot,
        Item item,
        int count)
    {
        ItemStack current =
            getItem(slot);

        if (current.isEmpty())
        {
            return count <= item.getDefaultMaxStackSize();
        }

        if (!current.is(item))
        {
            return false;
        }

        return current.getCount() + count
            <= current.getMaxStackSize();
    }

    /**
     * The input and fit are checked again so the call is a no-op if state changed since the tick's
     * check. Exactly one input item is consumed per operation, whatever the output count.
     */
    private void completeRecipe(
        MaceratorRecipe recipe)
    {
        ItemStack input =
            getItem(SLOT_INPUT);

        if (input.isEmpty()
            || !canFitCompleteResult(recipe))
        {
            return;
        }

        Item primary =
            resolveItem(recipe.primaryId());

        if (primary == null)
        {
            return;
        }

        input.shrink(1);

        // Writing EMPTY through setItem replaces the used-up stack in the handler and marks the
        // block entity dirty.
        if (input.isEmpty())
        {
            setItem(SLOT_INPUT, ItemStack.EMPTY);
        }

        addOutput(
            SLOT_PRIMARY_OUTPUT,
            primary,
            recipe.primaryCount());

        if (recipe.secondaryId() != null
            && recipe.secondaryCount() > 0)
        {
            Item secondary =
                resolveItem(recipe.secondaryId());

            if (secondary != null)
            {
                addOutput(
                    SLOT_SECONDARY_OUTPUT,
                    secondary,
                    recipe.secondaryCount());
            }
        }

        setChanged();
    }

    /**
     * An empty slot receives a fresh stack of the given amount. Otherwise the existing stack is
     * grown without re-checking the limit, which relies on canFitCompleteResult having passed
     * first. setChanged is called here because grow runs no handler method.
     */
    private void addOutput(
        int slot,
        Item item,
        int amount)
    {
        ItemStack current =
            getItem(slot);

        if (current.isEmpty())
        {
            setItem(
                slot,
                new ItemStack(item, amount));
            return;
        }

        current.grow(amount);
        setChanged();
    }

    /**
     * The bottom exposes only the outputs. Every other face exposes all three slots, with
     * canPlaceItemThroughFace and canTakeItemThroughFace narrowing that to inserting into slot 0
     * and extracting from slots 1 and 2. A new array is built on each call.
     */
    @Override
    public int[] getSlotsForFace(Direction side)
    {
        if (side == Direction.DOWN)
        {
            return OUTPUT_SLOTS;
        }

        return new int[]
            {
                SLOT_INPUT,
                SLOT_PRIMARY_OUTPUT,
                SLOT_SECONDARY_OUTPUT
            };
    }

    /**
     * Ignores the face, so any face that lists slot 0 accepts recipe inputs.
     */
    @Override
    public boolean canPlaceItemThroughFace(
        int slot,
        ItemStack stack,
        @Nullable Direction side)
    {
        return slot == SLOT_INPUT
            && findRecipe(stack) != null;
    }

    /**
     * Ignores both the face and the stack; any output content may be taken from any face that
     * lists the slot.
     */
    @Override
    public boolean canTakeItemThroughFace(
        int slot,
        ItemStack stack,
        Direction side)
    {
        return slot == SLOT_PRIMARY_OUTPUT
            || slot == SLOT_SECONDARY_OUTPUT;
    }

    /**
     * Fixed at 3 to match the handler's size; isEmpty and clearContent loop over the same range.
     */
    @Override
    public int getContainerSize()
    {
        return 3;
    }

    @Override
    public boolean isEmpty()
    {
        for (int slot = 0; slot < 3; slot++)
        {
            if (!inventory.getStackInSlot(slot).isEmpty())
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public ItemStack getItem(int slot)
    {
        return inventory.getStackInSlot(slot);
    }

    @Override
    public ItemStack removeItem(
        int slot,
        int amount)
    {
        // Delegates to the handler's extraction, so amounts beyond what the slot holds return only
        // what is present.
        ItemStack result =
            inventory.extractItem(slot, amount, false);

        if (!result.isEmpty())
        {
            setChanged();
        }

        return result;
    }

    /**
     * Returns a copy of the slot's stack and then empties the slot, without calling setChanged as
     * removeItem does.
     */
    @Override
    public ItemStack removeItemNoUpdate(int slot)
    {
        ItemStack existing =
            inventory.getStackInSlot(slot);

        if (existing.isEmpty())
        {
            return ItemStack.EMPTY;
        }

        ItemStack result =
            existing.copy();

        inventory.setStackInSlot(slot, ItemStack.EMPTY);

        return result;
    }

    @Override
    public void setItem(
        int slot,
        ItemStack stack)
    {
        inventory.setStackInSlot(slot, stack);
        setChanged();
    }

    @Override
    public boolean canPlaceItem(
        int slot,
        ItemStack stack)
    {
        return slot == SLOT_INPUT
            && findRecipe(stack) != null;
    }

    /**
     * A player may keep using the container only while this exact block entity still sits at its
     * position and the player is within 8 blocks of its centre, since 8² = 64.
     */
    @Override
    public boolean stillValid(Player player)
    {
        if (level == null)
        {
            return false;
        }

        if (level.getBlockEntity(worldPosition) != this)
        {
            return false;
        }

        return player.distanceToSqr(
            worldPosition.getX() + 0.5D,
            worldPosition.getY() + 0.5D,
            worldPosition.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public void clearContent()
    {
        for (int slot = 0; slot < 3; slot++)
        {
            inventory.setStackInSlot(slot, ItemStack.EMPTY);
        }

        setChanged();
    }

    /**
     * Inventory, energy and progress are stored under their own keys alongside the base block
     * entity data.
     */
    @Override
    protected void saveAdditional(
        CompoundTag saveTag,
        HolderLookup.Provider registries)
    {
        ValueOutput output =
            new ValueOutput(saveTag, registries);

        super.saveAdditional(saveTag, registries);

        output.saveHandler(inventory);
        output.putInt("MaceratorEnergy", energyStored);
        output.putInt("MaceratorProgress", progress);
    }

    /**
     * Missing keys load as 0. Saved values are clamped to 0..800 FE and 0..400 ticks, so
     * out-of-range data cannot overflow the buffer or skip past completion.
     */
    @Override
    protected void loadAdditional(
        CompoundTag saveTag,
        HolderLookup.Provider registries)
    {
        ValueInput input =
            new ValueInput(saveTag, registries);

        super.loadAdditional(saveTag, registries);

        input.loadHandler(inventory);

        energyStored =
            Math.max(
                0,
                Math.min(
                    ENERGY_CAPACITY,
                    input.getIntOr("MaceratorEnergy", 0)));

        progress =
            Math.max(
                0,
                Math.min(
                    PROCESS_TIME,
                    input.getIntOr("MaceratorProgress", 0)));
    }

    /**
     * A null secondaryId or a zero secondaryCount means the recipe has no second output.
     */
    private record MaceratorRecipe(
        ResourceLocation primaryId,
        int primaryCount,
        @Nullable ResourceLocation secondaryId,
        int secondaryCount)
    {
    }
}
