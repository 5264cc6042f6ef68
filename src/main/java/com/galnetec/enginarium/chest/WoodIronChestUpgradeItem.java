/*
 * Sneak-using this item on a 27-slot vanilla chest or trapped chest on the server replaces that
 * block with the iron-tier chest of the same kind and facing. The old contents are copied out, the
 * old container is emptied, the block is swapped, and the copies are written into the new block
 * entity's storage slots. Stencils kept in the vanilla chest's attachment move into the new
 * chest's stencil slots. These are read from the canonical half of a double chest. One upgrade
 * item is used up on success.
 */
package com.galnetec.enginarium.chest;

import net.neoforged.neoforge.items.ItemStackHandler;
import com.galnetec.enginarium.registry.ModAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.TrappedChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public final class WoodIronChestUpgradeItem extends Item {
	public WoodIronChestUpgradeItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Player player = context.getPlayer();
		// Without sneaking, the use passes on, so normal item or block interaction goes ahead.
		if (player == null || !player.isShiftKeyDown()) return InteractionResult.PASS;
		// The client changes nothing and returns SUCCESS so the hand swings while the server does
		// the work.
		if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;

		BlockPos pos = context.getClickedPos();
		BlockState oldState = level.getBlockState(pos);
		if (!(oldState.getBlock() instanceof ChestBlock)) return InteractionResult.PASS;
		boolean trapped = oldState.getBlock() instanceof TrappedChestBlock;

		if (!(level.getBlockEntity(pos) instanceof Container oldChest)) return InteractionResult.PASS;

		// Only upgrade vanilla chests (27 slots).
		int oldSize = oldChest.getContainerSize();
		if (oldSize != 27) return InteractionResult.PASS;

		// Copies are taken because the container is cleared before the block is replaced.
		ItemStack[] contents = new ItemStack[oldSize];
		for (int i = 0; i < oldSize; i++) {
			contents[i] = oldChest.getItem(i).copy();
		}

		ItemStack[] stencils = new ItemStack[EnginariumChestBlockEntity.STENCIL_SLOTS];
		// Entries that no attachment slot fills stay EMPTY, so the write loop below can set every
		// stencil slot.
		for (int i = 0; i < stencils.length; i++) stencils[i] = ItemStack.EMPTY;

		// Stencils are attached to the canonical half of a double chest (or the single chest).
		// Move stencils to the new chest to avoid losing configuration.
		BlockPos attachmentPos = getCanonicalPos(level, pos, oldState);
		BlockEntity attachmentOwner = level.getBlockEntity(attachmentPos);
		if (attachmentOwner != null) {
			ItemStackHandler stencilHandler = attachmentOwner.getData(ModAttachments.VANILLA_CHEST_STENCILS);
			for (int i = 0; i < Math.min(stencilHandler.getSlots(), stencils.length); i++) {
				stencils[i] = stencilHandler.getStackInSlot(i).copy();
				// Clearing each attachment slot after copying it keeps the stencils from existing
				// in two places.
				stencilHandler.setStackInSlot(i, ItemStack.EMPTY);
			}
		}

		// Emptying the chest first leaves the old block nothing to drop when it is replaced, so
		// items are not duplicated into the world.
		oldChest.clearContent();
		oldChest.setChanged();

		Block newBlock = ChestContent.getChestBlock(ChestTier.IRON, trapped);
		BlockState newState = newBlock.defaultBlockState().setValue(EnginariumChestBlock.FACING, oldState.getValue(ChestBlock.FACING));
		level.setBlock(pos, newState, Block.UPDATE_ALL);

		if (!(level.getBlockEntity(pos) instanceof EnginariumChestBlockEntity newChest)) return InteractionResult.FAIL;
		// The minimum bounds the loop by the new chest's storage slot count.
		for (int i = 0; i < Math.min(contents.length, newChest.getStorageSlots()); i++) {
			newChest.setItem(i, contents[i]);
		}
		for (int i = 0; i < stencils.length; i++) {
			// Stencils are written after storage, offset from getStencilStart.
			newChest.setItem(newChest.getStencilStart() + i, stencils[i]);
		}
		newChest.setChanged();
		context.getItemInHand().shrink(1);
		return InteractionResult.SUCCESS;
	}

	private static BlockPos getCanonicalPos(ServerLevel level, BlockPos pos, BlockState state) {
		// A single chest owns its attachment at its own position.
		if (state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) return pos;
		BlockPos partner = pos.relative(ChestBlock.getConnectedDirection(state));
		BlockState partnerState = level.getBlockState(partner);
		// If the connected neighbour is not the same block, the clicked position is used.
		if (partnerState.getBlock() != state.getBlock()) return pos;
		// The lower packed position wins, so both halves pick the same owner. For example, if the
		// partner packs to 5 and pos to 9, the partner is returned.
		return partner.asLong() < pos.asLong() ? partner : pos;
	}
}
