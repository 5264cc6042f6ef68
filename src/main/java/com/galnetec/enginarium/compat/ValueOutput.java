package com.galnetec.enginarium.compat;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * An NBT compound paired with the registries that codecs need for encoding; the write side of
 * ValueInput.
 */
public final class ValueOutput {
    private final CompoundTag tag;
    private final HolderLookup.Provider registries;

    public ValueOutput(CompoundTag tag, HolderLookup.Provider registries) {
        this.tag = tag;
        this.registries = registries;
    }

    public CompoundTag tag() {
        return this.tag;
    }

    public void putInt(String key, int value) {
        this.tag.putInt(key, value);
    }

    public void putLong(String key, long value) {
        this.tag.putLong(key, value);
    }

    public void putFloat(String key, float value) {
        this.tag.putFloat(key, value);
    }

    public void putDouble(String key, double value) {
        this.tag.putDouble(key, value);
    }

    public void putBoolean(String key, boolean value) {
        this.tag.putBoolean(key, value);
    }

    public void putString(String key, String value) {
        this.tag.putString(key, value);
    }

    /**
     * Nothing is written when encoding fails, so ValueInput.read later falls back to empty.
     */
    public <T> void store(String key, Codec<T> codec, T value) {
        codec.encodeStart(this.registries.createSerializationContext(NbtOps.INSTANCE), value)
                .result()
                .ifPresent(encoded -> this.tag.put(key, encoded));
    }

    /**
     * The handler is written into this whole tag, where ValueInput.loadHandler reads it.
     */
    public void saveHandler(ItemStackHandler handler) {
        this.tag.merge(handler.serializeNBT(this.registries));
    }
}
