package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.BlockEntityRenderState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Per-frame snapshot of the items travelling through a pipe, filled by PipeBlockEntityRenderer.
 */
public final class PipeRenderState extends BlockEntityRenderState {
    public final List<ItemEntry> items = new ArrayList<>();
    /**
     * The pipe's level when it is a client level, else null; the item renderer takes either.
     */
    @Nullable
    public ClientLevel level;

    /**
     * One item in transit: where it entered, where it leaves, and how far along it is (0 to 1).
     */
    public static final class ItemEntry {
        public ItemStack item = ItemStack.EMPTY;
        public Direction inputDirection;
        public Direction outputDirection;
        public float progress;
    }
}
