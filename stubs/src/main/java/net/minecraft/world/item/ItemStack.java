// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.jetbrains.annotations.Nullable;

/** An item, a count and the item's components with this stack's changes applied. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    /** Encodes into NBT, as save and parse do. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            // The ops are ignored and the NBT tag is cast to T, so only NBT ops work; the game's
            // codec writes to any format.
            return stack.isEmpty() ? DataResult.error("Empty stack") : DataResult.success((T) stack.save(null));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            ItemStack stack = input instanceof CompoundTag tag ? parseOptional(null, tag) : EMPTY;
            return stack.isEmpty() ? DataResult.error("Not an item stack: " + input) : DataResult.success(stack);
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    private ItemStack(Void empty) {
        this.item = null;
        this.components = new HashMap<>();
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.components = new HashMap<>(this.item.components());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(components);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(getCount() + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack copyAndClear() {
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.isInTag(tag, getItem());
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        // The game still counts a damageable stack as stackable while it is undamaged; here any
        // damageable stack is unstackable.
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    public boolean isDamageableItem() {
        // The game also excludes stacks with the unbreakable component.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    /**
     * The game also caps damage at getMaxDamage; here 500 on a 250-durability item stays 500, and
     * only negatives become 0.
     */
    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, damage));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (isEmpty()) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return isEmpty() ? null : (T) components.remove(type);
    }

    public String getDescriptionId() {
        return getItem().getDescriptionId(this);
    }

    public Component getHoverName() {
        // The game tries the item_name component before the item's own name; this stub skips it.
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    /**
     * The game also adds the rarity colour, italics for a custom name and an item hover; here it
     * is plain text.
     */
    public Component getDisplayName() {
        return Component.literal("[").append(getHoverName()).append("]");
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public InteractionResult onItemUseFirst(UseOnContext context) {
        return getItem().onItemUseFirst(this, context);
    }

    /** NeoForge: ticks this stack burns in a furnace of the given type, 0 for no fuel. */
    public int getBurnTime(@Nullable RecipeType<?> recipeType) {
        // NeoForge asks the item, then the furnace fuel data map, then fires an event; this stub
        // reads a fixed table and ignores the recipe type.
        return isEmpty() ? 0 : AbstractFurnaceBlockEntity.getFuel().getOrDefault(getItem(), 0);
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        if (!first.is(second.getItem())) {
            return false;
        }
        return first.isEmpty() && second.isEmpty() || first.components.equals(second.components);
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first == second || first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    /** Saves id, count and the components this stack changed from its item's defaults. */
    public Tag save(@Nullable HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        components.forEach((type, value) -> {
            if (!value.equals(item.components().get(type))) {
                // Values of kinds that encode does not know make save throw, where the game's
                // codec writes any component.
                saved.put("minecraft:" + type.name(), encode(value, registries));
            }
        });
        item.components().keySet().stream().filter(type -> !components.containsKey(type))
                .forEach(type -> saved.put("!minecraft:" + type.name(), new CompoundTag()));
        if (!saved.isEmpty()) {
            tag.put("components", saved);
        }
        return tag;
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : save(registries);
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        ItemStack stack = tag instanceof CompoundTag compound ? parseOptional(registries, compound) : EMPTY;
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
    }

    public static ItemStack parseOptional(@Nullable HolderLookup.Provider registries, CompoundTag tag) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(tag.getString("id")));
        if (item == null || item == Items.AIR) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag saved = tag.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType<?> type = typeNamed(key.replaceFirst("^!?minecraft:", ""));
            // Names outside this list are dropped, so such components vanish on load; the game
            // decodes every registered component.
            if (type == null) {
                continue;
            }
            if (key.startsWith("!")) {
                stack.components.remove(type);
            } else {
                stack.components.put(type, decode(type, saved.get(key), registries));
            }
        }
        return stack;
    }

    @Nullable
    private static DataComponentType<?> typeNamed(String name) {
        for (DataComponentType<?> type : List.of(DataComponents.CUSTOM_DATA, DataComponents.MAX_STACK_SIZE, DataComponents.MAX_DAMAGE,
                DataComponents.DAMAGE, DataComponents.CUSTOM_NAME, DataComponents.LORE, DataComponents.BLOCK_ENTITY_DATA, DataComponents.CONTAINER)) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    private static Tag encode(Object value, @Nullable HolderLookup.Provider registries) {
        if (value instanceof CustomData data) {
            return data.copyTag();
        } else if (value instanceof Integer number) {
            return net.minecraft.nbt.IntTag.valueOf(number);
        } else if (value instanceof Component component) {
            // The game stores names and lore as JSON text; only the plain string is kept here, so
            // styling is lost.
            return StringTag.valueOf(component.getString());
        } else if (value instanceof ItemLore lore) {
            ListTag lines = new ListTag();
            lore.lines().forEach(line -> lines.add(StringTag.valueOf(line.getString())));
            return lines;
        } else if (value instanceof ItemContainerContents contents) {
            ListTag slots = new ListTag();
            List<ItemStack> items = contents.items();
            for (int slot = 0; slot < items.size(); slot++) {
                if (!items.get(slot).isEmpty()) {
                    CompoundTag entry = new CompoundTag();
                    entry.putInt("slot", slot);
                    entry.put("item", items.get(slot).save(registries));
                    slots.add(entry);
                }
            }
            return slots;
        }
        throw new IllegalArgumentException("Cannot save component " + value);
    }

    private static Object decode(DataComponentType<?> type, Tag tag, @Nullable HolderLookup.Provider registries) {
        if (type == DataComponents.CUSTOM_DATA || type == DataComponents.BLOCK_ENTITY_DATA) {
            return CustomData.of((CompoundTag) tag);
        } else if (type == DataComponents.CUSTOM_NAME) {
            return Component.literal(tag.getAsString());
        } else if (type == DataComponents.LORE) {
            List<Component> lines = new ArrayList<>();
            ((ListTag) tag).forEach(line -> lines.add(Component.literal(line.getAsString())));
            return new ItemLore(lines);
        } else if (type == DataComponents.CONTAINER) {
            List<ItemStack> items = new ArrayList<>();
            for (Tag entry : (ListTag) tag) {
                CompoundTag slot = (CompoundTag) entry;
                while (items.size() <= slot.getInt("slot")) {
                    items.add(EMPTY);
                }
                items.set(slot.getInt("slot"), parseOptional(registries, slot.getCompound("item")));
            }
            return ItemContainerContents.fromItems(items);
        }
        return ((net.minecraft.nbt.NumericTag) tag).getAsInt();
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
