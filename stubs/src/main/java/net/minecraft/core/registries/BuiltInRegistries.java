// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The game's registries, in the order RegisterEvent is fired for them. Vanilla entries are added
 * by Bootstrap.
 */
public final class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(net.minecraft.resources.ResourceLocation.withDefaultNamespace("root")), value -> {
    });
    private static final List<MappedRegistry<?>> ORDER = new ArrayList<>();

    public static final MappedRegistry<Fluid> FLUID = create(Registries.FLUID);
    public static final MappedRegistry<Block> BLOCK = create(Registries.BLOCK);
    public static final MappedRegistry<ArmorMaterial> ARMOR_MATERIAL = create(Registries.ARMOR_MATERIAL);
    public static final MappedRegistry<Item> ITEM = create(Registries.ITEM, item -> {
        if (item instanceof BlockItem blockItem) {
            Item.BY_BLOCK.put(blockItem.getBlock(), item);
        }
    });
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final MappedRegistry<MenuType<?>> MENU = create(Registries.MENU);
    public static final MappedRegistry<Feature<?>> FEATURE = create(Registries.FEATURE);
    public static final MappedRegistry<AttachmentType<?>> ATTACHMENT_TYPES = create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);

    private BuiltInRegistries() {
    }

    public static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key) {
        return create(key, value -> {
        });
    }

    /** Host part: a registry that tells the callback of each entry added, as NeoForge's registry callbacks do. */
    public static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key, java.util.function.Consumer<T> onAdd) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, onAdd);
        @SuppressWarnings({"unchecked", "rawtypes"})
        ResourceKey<Registry<?>> entryKey = (ResourceKey) ResourceKey.create(REGISTRY.key(), key.location());
        REGISTRY.register(entryKey, registry);
        ORDER.add(registry);
        return registry;
    }

    /** Host part: every registry in the order its RegisterEvent fires. */
    public static List<MappedRegistry<?>> inOrder() {
        return List.copyOf(ORDER);
    }
}
