/*
 * Reads typed values from a CompoundTag with defaults, pairing the tag with a registry provider so
 * codec reads and item-handler loading can resolve registry references. Each getter returns its
 * fallback when the key is missing or holds an unsuitable tag type.
 */
package com.galnetec.enginarium.compat;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class ValueInput {
    private final CompoundTag tag;
    private final HolderLookup.Provider registries;

    public ValueInput(CompoundTag tag, HolderLookup.Provider registries) {
        this.tag = tag;
        this.registries = registries;
    }

    public CompoundTag tag() {
        return this.tag;
    }

    public HolderLookup.Provider registries() {
        return this.registries;
    }

    /**
     * Any numeric tag type qualifies, so a stored byte or double is converted by that tag's own
     * getter.
     */
    public int getIntOr(String key, int fallback) {
        return this.tag.contains(key, Tag.TAG_ANY_NUMERIC) ? this.tag.getInt(key) : fallback;
    }

    public long getLongOr(String key, long fallback) {
        return this.tag.contains(key, Tag.TAG_ANY_NUMERIC) ? this.tag.getLong(key) : fallback;
    }

    public float getFloatOr(String key, float fallback) {
        return this.tag.contains(key, Tag.TAG_ANY_NUMERIC) ? this.tag.getFloat(key) : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return this.tag.contains(key, Tag.TAG_ANY_NUMERIC) ? this.tag.getDouble(key) : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        // Booleans are stored as numeric tags, so any numeric key counts, and getBoolean gives
        // true for any nonzero byte value.
        return this.tag.contains(key, Tag.TAG_ANY_NUMERIC) ? this.tag.getBoolean(key) : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return this.tag.contains(key, Tag.TAG_STRING) ? this.tag.getString(key) : fallback;
    }

    /**
     * An absent key gives empty without invoking the codec. A present but unparsable value also
     * gives empty, because result() drops the error.
     */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = this.tag.get(key);
        if (value == null) {
            return Optional.empty();
        }

        return codec.parse(this.registries.createSerializationContext(NbtOps.INSTANCE), value).result();
    }

    /**
     * Deserializes from the whole wrapped tag, not from one key inside it.
     */
    public void loadHandler(ItemStackHandler handler) {
        handler.deserializeNBT(this.registries, this.tag);
    }
}
