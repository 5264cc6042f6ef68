// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

import org.jetbrains.annotations.Nullable;

public final class AttachmentType<T> {
    private final Function<IAttachmentHolder, T> factory;
    @Nullable
    private final Serializer<T> serializer;

    private AttachmentType(Function<IAttachmentHolder, T> factory, @Nullable Serializer<T> serializer) {
        this.factory = factory;
        this.serializer = serializer;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(holder -> defaultValue.get());
    }

    public static <T> Builder<T> builder(Function<IAttachmentHolder, T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    /** For values that save themselves; loading fills a fresh value from the saved tag. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <S extends Tag, T extends INBTSerializable<S>> Builder<T> serializable(Function<IAttachmentHolder, T> defaultValue) {
        Builder<T> builder = new Builder<>(defaultValue);
        builder.serializer = new Serializer<T>() {
            @Override
            public T read(IAttachmentHolder holder, Tag tag, HolderLookup.Provider registries) {
                T value = defaultValue.apply(holder);
                ((INBTSerializable) value).deserializeNBT(registries, tag);
                return value;
            }

            @Override
            public Tag write(T value, HolderLookup.Provider registries) {
                return value.serializeNBT(registries);
            }
        };
        return builder;
    }

    T create(IAttachmentHolder holder) {
        return factory.apply(holder);
    }

    @Nullable
    Tag write(Object value, HolderLookup.Provider registries) {
        @SuppressWarnings("unchecked")
        T typed = (T) value;
        return serializer == null ? null : serializer.write(typed, registries);
    }

    T read(IAttachmentHolder holder, Tag tag, HolderLookup.Provider registries) {
        return serializer == null ? factory.apply(holder) : serializer.read(holder, tag, registries);
    }

    private interface Serializer<T> {
        T read(IAttachmentHolder holder, Tag tag, HolderLookup.Provider registries);

        @Nullable
        Tag write(T value, HolderLookup.Provider registries);
    }

    public static final class Builder<T> {
        private final Function<IAttachmentHolder, T> factory;
        @Nullable
        private Serializer<T> serializer;

        private Builder(Function<IAttachmentHolder, T> factory) {
            this.factory = factory;
        }

        /** Values the predicate refuses are not saved. */
        public Builder<T> serialize(Codec<T> codec, Predicate<? super T> shouldSerialize) {
            // A second serialize call silently replaces the serializer here, while NeoForge's
            // builder throws once a serializer is already set.
            this.serializer = new Serializer<>() {
                @Override
                public T read(IAttachmentHolder holder, Tag tag, HolderLookup.Provider registries) {
                    // A tag the codec cannot parse gives a fresh default value in this stub, and a
                    // failed encode below gives null; NeoForge fails on both instead.
                    return codec.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).result().orElseGet(() -> factory.apply(holder));
                }

                @Override
                public Tag write(T value, HolderLookup.Provider registries) {
                    return shouldSerialize.test(value) ? codec.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), value).result().orElse(null) : null;
                }
            };
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(factory, serializer);
        }
    }
}
