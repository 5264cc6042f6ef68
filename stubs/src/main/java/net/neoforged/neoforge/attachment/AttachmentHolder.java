// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Data attached to a holder, created on first get and saved under "neoforge:attachments". */
public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, key -> type.create(this));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        // Neither null data nor an unregistered type is refused in this stub, unlike NeoForge,
        // whose setData throws on both.
        return (T) attachments.put(type, data);
    }

    protected final void saveAttachments(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag saved = new CompoundTag();
        attachments.forEach((type, value) -> {
            Tag written = type.write(value, registries);
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (written != null && id != null) {
                saved.put(id.toString(), written);
            }
        });
        if (!saved.isEmpty()) {
            tag.put(ATTACHMENTS_NBT_KEY, saved);
        }
    }

    protected final void loadAttachments(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag saved = tag.getCompound(ATTACHMENTS_NBT_KEY);
        for (String key : saved.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type != null) {
                attachments.put(type, type.read(this, saved.get(key), registries));
            }
        }
    }
}
