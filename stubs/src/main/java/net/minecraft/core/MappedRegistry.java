// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Entries by id, in registration order. Tags are answered from the loaded tag data. */
public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    private final java.util.function.Consumer<T> onAdd;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, java.util.function.Consumer<T> onAdd) {
        this.key = key;
        this.onAdd = onAdd;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // No frozen state exists here, so registration works at any time; the game's registry
        // throws once frozen.
        if (byId.containsKey(entryKey.location())) {
            throw new IllegalStateException("Duplicate registration " + entryKey);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, entryKey, value);
        byId.put(entryKey.location(), holder);
        byValue.put(value, holder);
        byIndex.add(value);
        onAdd.accept(value);
        return holder;
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public int getId(T value) {
        return byIndex.indexOf(value);
    }

    @Override
    public T byId(int id) {
        return id >= 0 && id < byIndex.size() ? byIndex.get(id) : null;
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    public T get(ResourceKey<T> entryKey) {
        return entryKey == null ? null : get(entryKey.location());
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> holders = new ArrayList<>();
        for (T value : tagValues(tag)) {
            holders.add(wrapAsHolder(value));
        }
        return holders;
    }

    /** Host part: binds a tag's entries, as tag loading does. */
    public void bindTag(TagKey<T> tag, Collection<T> values) {
        // Adds to any set already held for the tag, even one read from a file, instead of
        // replacing tags as the game's binding does.
        tags.computeIfAbsent(tag, key -> new LinkedHashSet<>()).addAll(values);
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        return tagValues(tag).contains(value);
    }

    /** A tag not bound yet is read from data/<namespace>/tags/<registry>/<path>.json on the classpath. */
    private Set<T> tagValues(TagKey<T> tag) {
        Set<T> values = tags.get(tag);
        if (values == null) {
            values = new LinkedHashSet<>();
            for (ResourceLocation id : TagFile.read(tag)) {
                // Ids with no registered entry are skipped silently, ignoring any required flag,
                // where the game reports a missing required entry.
                T value = get(id);
                if (value != null) {
                    values.add(value);
                }
            }
            tags.put(tag, values);
        }
        return values;
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(byIndex).iterator();
    }
}
