/*
 * Adds stencil autocrafting to vanilla chests. A main-hand right-click on a chest is cancelled and
 * replaced by a VanillaStencilChestMenu, which pairs the chest's container with a stencil handler
 * attached to the chest's anchor block entity; the anchor's position is then remembered in
 * ACTIVE_CHESTS. Every CRAFT_INTERVAL server ticks, onServerTick first sends lid events for chests
 * whose menus are open or were open last pass. It then runs one crafting pass over each remembered
 * chest, dropping entries whose dimension, chest block or block entity is gone. All state is
 * static and shared across every dimension.
 */
package com.galnetec.enginarium.chest;

import com.galnetec.enginarium.autocrafting.CraftingStencilData;
import net.neoforged.neoforge.items.ItemStackHandler;
import com.galnetec.enginarium.registry.ModAttachments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "enginarium")
public final class VanillaChestSupport
{
    /**
     * Ticks between passes, so at 20 ticks per second vanilla chests craft twice per second.
     */
    private static final int CRAFT_INTERVAL = 10;

    /**
     * Anchor positions of chests opened through this class; entries stay until their dimension,
     * chest or block entity disappears.
     */
    private static final Set<GlobalPos> ACTIVE_CHESTS = new HashSet<>();
    /**
     * Chests sent an open lid event on the previous pass, kept so a later pass can send the close
     * event once no menu targets them.
     */
    private static final Set<GlobalPos> OPEN_LIDS = new HashSet<>();

    /**
     * One counter for the whole server, not one per chest.
     */
    private static int craftTimer;

    private VanillaChestSupport()
    {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event)
    {
        // Off-hand events are ignored, so a single click handles the chest only once.
        if (event.getHand() != InteractionHand.MAIN_HAND)
            return;

        Player player = event.getEntity();
        Level level = player.level();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof ChestBlock chestBlock))
            return;

        // Sneaking with an item in hand leaves the event alone, so vanilla item use on the chest
        // still happens.
        if (player.isShiftKeyDown() && !player.getItemInHand(event.getHand()).isEmpty())
            return;

        Container chest = ChestBlock.getContainer(chestBlock, state, level, pos, false);
        // When getContainer returns null the event is not cancelled, and vanilla handling runs.
        if (chest == null)
            return;

        // Cancelling on both client and server keeps the vanilla chest menu from opening as well.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        if (level.isClientSide())
            return;

        if (!(player instanceof ServerPlayer serverPlayer))
            return;

        // The anchor lets both halves of a double chest share one stencil handler and one
        // ACTIVE_CHESTS entry.
        BlockPos anchorPos = getCanonicalPos(level, pos, state);
        BlockEntity anchor = level.getBlockEntity(anchorPos);
        if (anchor == null)
            return;

        ItemStackHandler handler = anchor.getData(ModAttachments.VANILLA_CHEST_STENCILS);
        VanillaStencilContainer stencils = new VanillaStencilContainer(anchor, handler);
        // A vanilla double chest's combined container has 54 slots, twice a single chest's 27.
        boolean doubleChest = chest.getContainerSize() == 54;
        ACTIVE_CHESTS.add(GlobalPos.of(level.dimension(), anchorPos.immutable()));

        // Prefers the chest's own menu name, so a renamed chest keeps its title.
        MenuProvider ownMenu = state.getMenuProvider(level, pos);
        Component title = ownMenu != null
                ? ownMenu.getDisplayName()
                : Component.translatable(doubleChest ? "container.chestDouble" : "container.chest");

        serverPlayer.openMenu(new SimpleMenuProvider(
                (id, inventory, menuPlayer) -> new VanillaStencilChestMenu(id, inventory, chest, stencils, anchorPos, true),
                title
        ), buffer -> {
            // The extra data is written in this order: the double chest flag, then the anchor
            // position.
            buffer.writeBoolean(doubleChest);
            buffer.writeBlockPos(anchorPos);
        });
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event)
    {
        craftTimer++;
        if (craftTimer < CRAFT_INTERVAL)
            return;

        craftTimer = 0;

        // Built from every player whose current menu is a stencil chest menu, keyed by that
        // player's dimension and the menu's anchor.
        Set<GlobalPos> openChestMenus = new HashSet<>();
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers())
        {
            if (player.containerMenu instanceof VanillaStencilChestMenu menu)
                openChestMenus.add(GlobalPos.of(player.level().dimension(), menu.getAnchorPos()));
        }

        // Union of chests open now and chests open last pass. Example: chest A, open last pass and
        // closed now, is only in OPEN_LIDS, so it is removed and gets a close event. Chests still
        // open get their open event sent again each pass.
        Set<GlobalPos> lidsToUpdate = new HashSet<>(openChestMenus);
        lidsToUpdate.addAll(OPEN_LIDS);
        for (GlobalPos chestPos : lidsToUpdate)
        {
            boolean open = openChestMenus.contains(chestPos);
            if (open)
                OPEN_LIDS.add(chestPos);
            else
                OPEN_LIDS.remove(chestPos);

            ServerLevel lidLevel = event.getServer().getLevel(chestPos.dimension());
            // Positions in an unloaded level or chunk get no block event on this pass.
            if (lidLevel == null || !lidLevel.hasChunkAt(chestPos.pos()))
                continue;

            setVanillaLidOpen(lidLevel, chestPos.pos(), open);
        }

        Iterator<GlobalPos> iterator = ACTIVE_CHESTS.iterator();
        while (iterator.hasNext())
        {
            GlobalPos globalPos = iterator.next();
            ServerLevel level = event.getServer().getLevel(globalPos.dimension());
            if (level == null)
            {
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // set is being walked.
                iterator.remove();
                continue;
            }

            BlockPos pos = globalPos.pos();
            // An unloaded chunk keeps its entry and is tried again on the next pass.
            if (!level.hasChunkAt(pos))
                continue;

            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof ChestBlock chestBlock))
            {
                iterator.remove();
                continue;
            }

            BlockEntity anchor = level.getBlockEntity(pos);
            if (anchor == null)
            {
                iterator.remove();
                continue;
            }

            ItemStackHandler stencils = anchor.getData(ModAttachments.VANILLA_CHEST_STENCILS);
            // A chest with no recipe stencil stays registered but skips the container lookup.
            if (!hasAnyStencil(stencils))
                continue;

            // A double chest whose other half lies in an unloaded chunk is skipped, because the
            // combined container spans both halves.
            if (state.getValue(ChestBlock.TYPE) != ChestType.SINGLE && !level.hasChunkAt(pos.relative(ChestBlock.getConnectedDirection(state))))
                continue;

            Container chest = ChestBlock.getContainer(chestBlock, state, level, pos, true);
            if (chest == null)
            {
                iterator.remove();
                continue;
            }

            // Works like EnginariumChestBlockEntity's crafting, but over every slot of the
            // Container.
            tryStencilCrafting(chest, stencils);
        }
    }

    // Both halves of a double chest map to the half with the lower packed position.
    private static BlockPos getCanonicalPos(Level level, BlockPos pos, BlockState state)
    {
        if (state.getValue(ChestBlock.TYPE) == ChestType.SINGLE)
            return pos;

        BlockPos partner = pos.relative(ChestBlock.getConnectedDirection(state));
        BlockState partnerState = level.getBlockState(partner);
        // If the neighbour is not the same chest block, the clicked position is its own anchor.
        if (partnerState.getBlock() != state.getBlock())
            return pos;

        // Comparing packed longs gives the same answer whichever half was clicked.
        return partner.asLong() < pos.asLong() ? partner : pos;
    }

    private static boolean hasAnyStencil(ItemStackHandler stencils)
    {
        for (int i = 0; i < stencils.getSlots(); i++)
        {
            if (CraftingStencilData.hasRecipe(stencils.getStackInSlot(i)))
                return true;
        }

        return false;
    }

    // Block event 1 carries the opener count that drives the chest lid animation.
    private static void setVanillaLidOpen(ServerLevel level, BlockPos pos, boolean open)
    {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof ChestBlock))
            return;

        // The event parameter is an opener count, set to 1 to open and 0 to close, however many
        // players have the menu open.
        int openerCount = open ? 1 : 0;
        level.blockEvent(pos, state.getBlock(), 1, openerCount);

        // A double chest sends the same event to its loaded partner, so both halves' lids move
        // together.
        if (state.getValue(ChestBlock.TYPE) == ChestType.SINGLE)
            return;

        BlockPos partner = pos.relative(ChestBlock.getConnectedDirection(state));
        if (!level.hasChunkAt(partner))
            return;

        BlockState partnerState = level.getBlockState(partner);
        if (partnerState.getBlock() == state.getBlock())
            level.blockEvent(partner, partnerState.getBlock(), 1, openerCount);
    }

    private static void tryStencilCrafting(Container chest, ItemStackHandler stencils)
    {
        // Each stencil crafts at most once per pass, in slot order.
        for (int i = 0; i < stencils.getSlots(); i++)
        {
            ItemStack stencil = stencils.getStackInSlot(i);
            if (!CraftingStencilData.hasRecipe(stencil))
                continue;

            ItemStack result = CraftingStencilData.getResult(stencil);
            List<ItemStack> pattern = CraftingStencilData.getPattern(stencil);
            if (result.isEmpty() || !hasMaterials(chest, pattern) || !canFit(chest, result))
                continue;

            consume(chest, pattern);
            insert(chest, result.copy());
            // Stacks are resized directly, so the container is marked changed after each craft.
            chest.setChanged();
        }
    }

    private static boolean hasMaterials(Container chest, List<ItemStack> pattern)
    {
        // Each required item is totalled over every slot, so a double chest's ingredients may come
        // from both halves.
        for (Map.Entry<Item, Integer> entry : requirements(pattern).entrySet())
        {
            int found = 0;
            for (int i = 0; i < chest.getContainerSize(); i++)
            {
                ItemStack stack = chest.getItem(i);
                if (!stack.isEmpty() && stack.is(entry.getKey()))
                    found += stack.getCount();
            }

            if (found < entry.getValue())
                return false;
        }

        return true;
    }

    /**
     * Same per-cell counting as the block entity: each non-empty cell adds one, whatever its stack
     * size.
     */
    private static Map<Item, Integer> requirements(List<ItemStack> pattern)
    {
        Map<Item, Integer> needed = new HashMap<>();
        for (ItemStack stack : pattern)
        {
            if (!stack.isEmpty())
                needed.merge(stack.getItem(), 1, Integer::sum);
        }

        return needed;
    }

    private static void consume(Container chest, List<ItemStack> pattern)
    {
        for (Map.Entry<Item, Integer> entry : requirements(pattern).entrySet())
        {
            int remaining = entry.getValue();
            // Takes from the lowest-index slots first until the required count is met.
            for (int i = 0; i < chest.getContainerSize() && remaining > 0; i++)
            {
                ItemStack stack = chest.getItem(i);
                if (stack.isEmpty() || !stack.is(entry.getKey()))
                    continue;

                int used = Math.min(remaining, stack.getCount());
                stack.shrink(used);
                remaining -= used;
                if (stack.isEmpty())
                    chest.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Same room estimate as the block entity. Example: a result of 3 in a container whose slots
     * all hold non-matching stacks never lowers remaining, so this returns false.
     */
    private static boolean canFit(Container chest, ItemStack result)
    {
        int remaining = result.getCount();
        for (int i = 0; i < chest.getContainerSize(); i++)
        {
            ItemStack stack = chest.getItem(i);
            if (stack.isEmpty())
                remaining -= result.getMaxStackSize();
            else if (ItemStack.isSameItemSameComponents(stack, result))
                remaining -= Math.max(0, stack.getMaxStackSize() - stack.getCount());

            if (remaining <= 0)
                return true;
        }

        return false;
    }

    private static void insert(Container chest, ItemStack result)
    {
        // Matching stacks are topped up first.
        for (int i = 0; i < chest.getContainerSize() && !result.isEmpty(); i++)
        {
            ItemStack stack = chest.getItem(i);
            if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, result))
                continue;

            int move = Math.min(result.getCount(), stack.getMaxStackSize() - stack.getCount());
            if (move > 0)
            {
                stack.grow(move);
                result.shrink(move);
            }
        }

        // Whatever is left goes into empty slots, at most one full stack per slot.
        for (int i = 0; i < chest.getContainerSize() && !result.isEmpty(); i++)
        {
            if (!chest.getItem(i).isEmpty())
                continue;

            int move = Math.min(result.getCount(), result.getMaxStackSize());
            ItemStack placed = result.copy();
            placed.setCount(move);
            chest.setItem(i, placed);
            result.shrink(move);
        }
    }
}
