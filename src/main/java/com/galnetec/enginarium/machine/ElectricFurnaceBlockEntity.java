/*
 * Runs a two-slot machine that turns one input item into an output item using stored energy. Each
 * server tick, serverTick first pulls energy from neighbouring engines. It then resolves a result
 * for the input and pays up to ENERGY_PER_TICK toward a 400-energy operation. The item moves to
 * the output slot once the whole cost is paid. progress and energySpentThisOperation count one
 * operation, and are cleared when the input has no result or a smelt completes. The inventory
 * lives in an ItemStackHandler that the WorldlyContainer methods wrap, and it is saved to NBT with
 * the three counters.
 */
package com.galnetec.enginarium.machine;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;
import com.galnetec.enginarium.material.SteelDustContent;
import com.galnetec.enginarium.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public final class ElectricFurnaceBlockEntity extends BlockEntity implements WorldlyContainer {
	public static final int SLOT_INPUT = 0;
	public static final int SLOT_OUTPUT = 1;

	private static final int[] OUTPUT_SLOTS = {SLOT_OUTPUT};

	/**
	 * Equals 400 / 3 rounded up: 133 ticks pay 399, and the 134th tick pays the last 1.
	 */
	public static final int PROCESS_TIME = 134;

	public static final int ENERGY_PER_OPERATION = 400;
	public static final int ENERGY_PER_TICK = 3;
	/**
	 * Energy used per operation is paid from this store. MAX_INPUT_PER_TICK caps both the engine
	 * pull in a tick and each receiveEnergy call.
	 */
	public static final int ENERGY_CAPACITY = 1000;
	public static final int MAX_INPUT_PER_TICK = 32;

	private int energyStored = 0;
	private int progress = 0;
	private int energySpentThisOperation = 0;

	/**
	 * Notifying the block entity on every slot change makes the inventory saved with the chunk.
	 * isItemValid limits handler insertions to the input slot, while the output is filled through
	 * setStackInSlot, which does not consult it.
	 */
	private final ItemStackHandler inventory = new ItemStackHandler(2) {
		@Override
		protected void onContentsChanged(int slot) {
			ElectricFurnaceBlockEntity.this.setChanged();
		}

		@Override
		public boolean isItemValid(int slot, ItemStack stack) {
			return slot == SLOT_INPUT;
		}
	};

	public ElectricFurnaceBlockEntity(BlockPos pos, BlockState state) {
		super(ElectricFurnaceContent.ELECTRIC_FURNACE_BLOCK_ENTITY, pos, state);
	}

	public static void serverTick(
			ServerLevel level,
			BlockPos pos,
			BlockState state,
			ElectricFurnaceBlockEntity furnace
	) {
		furnace.pullEnergyFromAdjacentEngines(level, pos);

		ItemStack input = furnace.getItem(SLOT_INPUT);
		ItemStack result = furnace.getSmeltingResult(level, input);

		boolean validRecipe = !result.isEmpty();
		boolean outputAvailable = validRecipe && furnace.canFitOutput(result);

		// Remaining cost is clamped at zero and capped at the per-tick rate. For example, with 399
		// already spent the remaining cost is 1, so this tick needs min(3, 1) = 1.
		int energyRemaining = ENERGY_PER_OPERATION - furnace.energySpentThisOperation;
		int energyNeededThisTick = Math.min(
				ENERGY_PER_TICK,
				Math.max(0, energyRemaining)
		);

		// A store holding less than the tick's need stalls the operation rather than paying part
		// of it. For example, 2 stored against a need of 3 means no progress this tick.
		boolean hasEnergy = energyNeededThisTick == 0 || furnace.energyStored >= energyNeededThisTick;
		boolean processing = validRecipe && outputAvailable && hasEnergy;

		// Only a missing result discards progress; a full output slot or lack of energy just
		// pauses the operation with its counters kept.
		if (!validRecipe) {
			furnace.resetOperation();
		} else if (processing) {
			if (energyNeededThisTick > 0) {
				furnace.energyStored -= energyNeededThisTick;
				furnace.energySpentThisOperation += energyNeededThisTick;
			}

			furnace.progress++;

			// The operation only finishes once the full energy cost has been paid.
			if (furnace.progress >= PROCESS_TIME || furnace.energySpentThisOperation >= ENERGY_PER_OPERATION) {
				// Completion is gated on energy alone. From a reset, each processing tick adds 1
				// to progress and up to 3 to the spent energy, so both limits are first reached
				// together on tick 134.
				if (furnace.energySpentThisOperation >= ENERGY_PER_OPERATION) {
					furnace.completeSmelt(level, result);
					furnace.resetOperation();
				}
			}

			furnace.setChanged();
		}

		// The block state is rewritten only when the processing flag changes, so a furnace that
		// stays on does not trigger a block update every tick.
		boolean oldActive = state.getValue(ElectricFurnaceContent.ACTIVE);
		if (oldActive != processing) {
			level.setBlock(pos, state.setValue(ElectricFurnaceContent.ACTIVE, processing), Block.UPDATE_ALL);
		}
	}

	/**
	 * The two fixed mappings are tested before the recipe manager, so they win over any smelting
	 * recipe for those items. Otherwise the vanilla smelting recipe's assembled stack is returned
	 * as a copy, or EMPTY when there is no input or no recipe.
	 */
	private ItemStack getSmeltingResult(ServerLevel level, ItemStack input) {
		if (input.isEmpty()) {
			return ItemStack.EMPTY;
		}

		if (input.is(Items.IRON_INGOT)) {
			return new ItemStack(ModItems.INGOT_REFINED_IRON.get());
		}

		if (input.is(SteelDustContent.DUST_STEEL)) {
			return new ItemStack(ModItems.INGOT_STEEL.get());
		}

		SingleRecipeInput recipeInput = new SingleRecipeInput(input);

		return level.getRecipeManager()
				.getRecipeFor(RecipeType.SMELTING, recipeInput, level)
				.map(holder -> holder.value().assemble(recipeInput, level.registryAccess()))
				.filter(stack -> !stack.isEmpty())
				.map(ItemStack::copy)
				.orElse(ItemStack.EMPTY);
	}

	/**
	 * An empty output slot accepts any result within its own stack limit. An occupied slot needs
	 * the same item and components, and room for the whole result count, e.g. 63 + 1 fits a 64
	 * stack but 64 + 1 does not.
	 */
	private boolean canFitOutput(ItemStack result) {
		ItemStack current = getItem(SLOT_OUTPUT);

		if (current.isEmpty()) {
			return result.getCount() <= result.getMaxStackSize();
		}

		if (!ItemStack.isSameItemSameComponents(current, result)) {
			return false;
		}

		return current.getCount() + result.getCount() <= current.getMaxStackSize();
	}

	/**
	 * Conditions are checked again here before one input is consumed. In the non-empty case,
	 * growing the output stack in place bypasses the handler's change callback, which is why
	 * setChanged is called by hand.
	 */
	private void completeSmelt(ServerLevel level, ItemStack result) {
		ItemStack input = getItem(SLOT_INPUT);

		if (input.isEmpty() || result.isEmpty() || !canFitOutput(result)) {
			return;
		}

		input.shrink(1);

		if (input.isEmpty()) {
			setItem(SLOT_INPUT, ItemStack.EMPTY);
		}

		ItemStack output = getItem(SLOT_OUTPUT);

		if (output.isEmpty()) {
			setItem(SLOT_OUTPUT, result.copy());
		} else {
			output.grow(result.getCount());
			setChanged();
		}
	}

	private void resetOperation() {
		progress = 0;
		energySpentThisOperation = 0;
		setChanged();
	}

	/**
	 * The budget is min(free room, 32), shared across all six faces in Direction.values() order.
	 * For example, with 990 stored, at most 10 is taken in total. A neighbour counts only when its
	 * output direction points back at this furnace.
	 */
	private void pullEnergyFromAdjacentEngines(ServerLevel level, BlockPos pos) {
		int room = ENERGY_CAPACITY - energyStored;
		int remainingThisTick = Math.min(room, MAX_INPUT_PER_TICK);

		if (remainingThisTick <= 0) {
			return;
		}

		for (Direction direction : Direction.values()) {
			if (remainingThisTick <= 0) {
				break;
			}

			BlockEntity neighbor = level.getBlockEntity(pos.relative(direction));

			if (neighbor instanceof RedstoneEngineBlockEntity engine) {
				Direction engineToMachine = direction.getOpposite();

				if (engine.getOutputDirection() == engineToMachine) {
					int pulled = engine.extractEnergy(remainingThisTick, false);

					if (pulled > 0) {
						energyStored += pulled;
						remainingThisTick -= pulled;
						setChanged();
					}
				}
			}
		}
	}

	/**
	 * Accepts at most 32 per call and never beyond capacity. With simulate set, it reports that
	 * amount without storing it.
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

	public int getEnergySpentThisOperation() {
		return energySpentThisOperation;
	}

	/**
	 * The bottom face exposes only the output slot. Combined with the place and take checks, any
	 * face can insert only into the input, and any face can extract only from the output.
	 */
	@Override
	public int[] getSlotsForFace(Direction side) {
		if (side == Direction.DOWN) {
			return OUTPUT_SLOTS;
		}

		return new int[]{SLOT_INPUT, SLOT_OUTPUT};
	}

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
		return slot == SLOT_INPUT;
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
		return slot == SLOT_OUTPUT;
	}

	@Override
	public int getContainerSize() {
		return 2;
	}

	@Override
	public boolean isEmpty() {
		return inventory.getStackInSlot(SLOT_INPUT).isEmpty()
				&& inventory.getStackInSlot(SLOT_OUTPUT).isEmpty();
	}

	@Override
	public ItemStack getItem(int slot) {
		return inventory.getStackInSlot(slot);
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		ItemStack result = inventory.extractItem(slot, amount, false);

		if (!result.isEmpty()) {
			setChanged();
		}

		return result;
	}

	/**
	 * The slot's stack is copied before the slot is emptied, so the caller gets the items that
	 * were removed.
	 */
	@Override
	public ItemStack removeItemNoUpdate(int slot) {
		ItemStack existing = inventory.getStackInSlot(slot);

		if (existing.isEmpty()) {
			return ItemStack.EMPTY;
		}

		ItemStack result = existing.copy();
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
		return slot == SLOT_INPUT;
	}

	/**
	 * The 64.0 limit is a squared distance, i.e. within 8 blocks of the block centre.
	 */
	@Override
	public boolean stillValid(Player player) {
		if (level == null) {
			return false;
		}

		if (level.getBlockEntity(worldPosition) != this) {
			return false;
		}

		return player.distanceToSqr(
				worldPosition.getX() + 0.5D,
				worldPosition.getY() + 0.5D,
				worldPosition.getZ() + 0.5D
		) <= 64.0D;
	}

	/**
	 * The operation is reset too, so a cleared furnace does not keep partial progress or paid
	 * energy.
	 */
	@Override
	public void clearContent() {
		inventory.setStackInSlot(SLOT_INPUT, ItemStack.EMPTY);
		inventory.setStackInSlot(SLOT_OUTPUT, ItemStack.EMPTY);
		resetOperation();
	}

	@Override
	protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
		ValueOutput output = new ValueOutput(saveTag, registries);
		super.saveAdditional(saveTag, registries);

		output.saveHandler(inventory);

		output.putInt("ElectricFurnaceEnergy", energyStored);
		output.putInt("ElectricFurnaceProgress", progress);
		output.putInt("ElectricFurnaceEnergySpent", energySpentThisOperation);
	}

	/**
	 * Loaded values are clamped into their valid ranges, e.g. a saved energy of 5000 loads as 1000
	 * and a negative progress as 0.
	 */
	@Override
	protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
		ValueInput input = new ValueInput(saveTag, registries);
		super.loadAdditional(saveTag, registries);

		input.loadHandler(inventory);

		energyStored = Math.max(0, Math.min(ENERGY_CAPACITY, input.getIntOr("ElectricFurnaceEnergy", 0)));
		progress = Math.max(0, Math.min(PROCESS_TIME, input.getIntOr("ElectricFurnaceProgress", 0)));
		energySpentThisOperation = Math.max(0, Math.min(ENERGY_PER_OPERATION, input.getIntOr("ElectricFurnaceEnergySpent", 0)));
	}
}
