/*
 * Declares the mod's data attachment types. It has one live entry, a five-slot item store that can
 * be attached to block entities. That store accepts only stacks that CraftingStencilData.hasRecipe
 * approves, and it marks its owning block entity as changed whenever its contents change, so the
 * change gets saved. The entries resolve only after the ATTACHMENTS register has been added to the
 * mod event bus.
 */
package com.galnetec.enginarium.registry;

import com.mojang.serialization.Codec;
import com.galnetec.enginarium.autocrafting.CraftingStencilData;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "enginarium");

    /**
     * The factory runs once for each holder that needs a default value, so every block entity gets
     * its own handler, and that handler is serialized to and from a CompoundTag.
     */
    public static final Supplier<AttachmentType<ItemStackHandler>> VANILLA_CHEST_STENCILS =
            ATTACHMENTS.register("vanilla_chest_stencils", () -> AttachmentType
                    .<CompoundTag, ItemStackHandler>serializable(holder -> {
                        // Attaching this type to an entity, chunk or level fails right away,
                        // because the handler needs a block entity to mark as changed.
                        if (!(holder instanceof BlockEntity blockEntity)) {
                            throw new IllegalStateException("Vanilla chest stencil attachment requires a BlockEntity holder.");
                        }

                        return new ItemStackHandler(5) {
                            @Override
                            public boolean isItemValid(int slot, ItemStack stack) {
                                // Any insert, automated or not, is refused unless the stack
                                // carries a recipe that CraftingStencilData recognises.
                                return CraftingStencilData.hasRecipe(stack);
                            }

                            @Override
                            protected void onContentsChanged(int slot) {
                                // Without this call the block entity would not be flagged as
                                // changed, and edits to the stencils could be lost when the chunk
                                // is saved.
                                blockEntity.setChanged();
                            }
                        };
                    })
                    .build());

    // Kept registered under its old id; always reads and writes false.
    public static final Supplier<AttachmentType<Boolean>> RETIRED_CHEST_LOCK =
            ATTACHMENTS.register("chest_lock", () -> AttachmentType
                    .builder(() -> false)
                    .serialize(Codec.unit(false), value -> false)
                    .build());

    private ModAttachments() {
    }
}
