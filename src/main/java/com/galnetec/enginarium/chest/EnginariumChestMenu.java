package com.galnetec.enginarium.chest;

import com.galnetec.enginarium.autocrafting.CraftingStencilData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Menu of a mod chest: the tier's storage slots, then the 5 stencil slots, then the player's 36
 * slots, placed by the tier's layout.
 */
@EventBusSubscriber(modid = "enginarium")
public final class EnginariumChestMenu extends AbstractContainerMenu {
    public static MenuType<EnginariumChestMenu> TYPE;

    private final Container container;
    private final ChestTier tier;

    @SubscribeEvent
    public static void registerMenuType(RegisterEvent event) {
        event.register(Registries.MENU, helper -> {
            TYPE = IMenuTypeExtension.create(EnginariumChestMenu::new);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "enginarium_chest"), TYPE);
        });
    }

    /**
     * Client-side constructor. The buffer carries only the position; the tier is taken from the
     * chest block there, and the slots are backed by an empty container the server fills by sync.
     */
    public EnginariumChestMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, tierAt(playerInventory, buffer.readBlockPos()));
    }

    public EnginariumChestMenu(int containerId, Inventory playerInventory, BlockPos pos, EnginariumChestBlockEntity chest) {
        this(containerId, playerInventory, chest, chest.getTier());
    }

    private EnginariumChestMenu(int containerId, Inventory playerInventory, ChestTier tier) {
        this(containerId, playerInventory,
                new SimpleContainer(tier.storageSlots() + EnginariumChestBlockEntity.STENCIL_SLOTS), tier);
    }

    private EnginariumChestMenu(int containerId, Inventory playerInventory, Container container, ChestTier tier) {
        super(TYPE, containerId);
        this.container = container;
        this.tier = tier;

        checkContainerSize(container, tier.storageSlots() + EnginariumChestBlockEntity.STENCIL_SLOTS);
        // On the server this is the chest itself, whose opener count drives the lid and the
        // trapped signal. stopOpen follows in removed.
        container.startOpen(playerInventory.player);

        for (int row = 0; row < tier.rows(); row++) {
            for (int column = 0; column < tier.columns(); column++) {
                addSlot(new Slot(container, column + row * tier.columns(),
                        tier.storageX() + column * 18, tier.storageY() + row * 18));
            }
        }
        for (int i = 0; i < EnginariumChestBlockEntity.STENCIL_SLOTS; i++) {
            addSlot(new StencilSlot(container, tier.storageSlots() + i, tier.stencilX(), tier.stencilY() + i * 18));
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(playerInventory, column + row * 9 + 9,
                        tier.playerX() + column * 18, tier.playerY() + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, tier.hotbarX() + column * 18, tier.hotbarY()));
        }
    }

    private static ChestTier tierAt(Inventory playerInventory, BlockPos pos) {
        // Falls back to IRON like the block entity does for a block that is not a mod chest.
        return playerInventory.player.level().getBlockState(pos).getBlock() instanceof EnginariumChestBlock chest
                ? chest.getTier()
                : ChestTier.IRON;
    }

    public ChestTier getTier() {
        return tier;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) {
            return result;
        }

        int storageEnd = tier.storageSlots();
        int stencilEnd = storageEnd + EnginariumChestBlockEntity.STENCIL_SLOTS;
        ItemStack stack = slot.getItem();
        result = stack.copy();
        if (index < stencilEnd) {
            // Storage and stencil slots go to the player, hotbar end first.
            if (!moveItemStackTo(stack, stencilEnd, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!(CraftingStencilData.hasRecipe(stack) && moveItemStackTo(stack, storageEnd, stencilEnd, false))
                && !moveItemStackTo(stack, 0, storageEnd, false)) {
            // Encoded stencils try the stencil slots first; everything else goes to storage.
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }

    /** Holds only stencils that carry a recipe. */
    static final class StencilSlot extends Slot {
        StencilSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return CraftingStencilData.hasRecipe(stack);
        }
    }
}
