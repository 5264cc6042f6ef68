/*
 * Declares the mod's ore features in one deferred register under the enginarium namespace. Each
 * holder pairs a normal and a deepslate ore block with an integer and a vein flag, and its
 * supplier builds the feature lazily when the registry event fires. Other code reaches the
 * features through these holders once FEATURES has been attached to the mod event bus.
 */
package com.galnetec.enginarium.registry;

import com.galnetec.enginarium.worldgen.ConnectedOreVeinFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers ore features. Each is a preconfigured ConnectedOreVeinFeature.
 * Cluster entries pass false and vein entries pass true, and the integer differs per entry. The
 * registry names are saved IDs that worldgen data refers to, so they must stay stable.
 */
public final class ModFeatures {
    /**
     * The namespace keys every entry below, so tin_vein becomes enginarium:tin_vein. Nothing is
     * registered until FEATURES is added to the mod event bus.
     */
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "enginarium");

    /**
     * A holder resolves only after registration, so reading its value earlier fails.
     */
    public static final DeferredHolder<Feature<?>, ConnectedOreVeinFeature> TIN_CLUSTER =
            FEATURES.register("tin_cluster",
                    () -> new ConnectedOreVeinFeature(ModMaterialBlocks.TIN_ORE, ModMaterialBlocks.DEEPSLATE_TIN_ORE, 14, false));

    public static final DeferredHolder<Feature<?>, ConnectedOreVeinFeature> TIN_VEIN =
            FEATURES.register("tin_vein",
                    () -> new ConnectedOreVeinFeature(ModMaterialBlocks.TIN_ORE, ModMaterialBlocks.DEEPSLATE_TIN_ORE, 72, true));

    public static final DeferredHolder<Feature<?>, ConnectedOreVeinFeature> LEAD_CLUSTER =
            FEATURES.register("lead_cluster",
                    () -> new ConnectedOreVeinFeature(ModMaterialBlocks.LEAD_ORE, ModMaterialBlocks.DEEPSLATE_LEAD_ORE, 7, false));

    public static final DeferredHolder<Feature<?>, ConnectedOreVeinFeature> LEAD_VEIN =
            FEATURES.register("lead_vein",
                    () -> new ConnectedOreVeinFeature(ModMaterialBlocks.LEAD_ORE, ModMaterialBlocks.DEEPSLATE_LEAD_ORE, 40, true));

    public static final DeferredHolder<Feature<?>, ConnectedOreVeinFeature> SILVER_CLUSTER =
            FEATURES.register("silver_cluster",
                    () -> new ConnectedOreVeinFeature(ModMaterialBlocks.SILVER_ORE, ModMaterialBlocks.DEEPSLATE_SILVER_ORE, 10, false));

    public static final DeferredHolder<Feature<?>, ConnectedOreVeinFeature> SILVER_VEIN =
            FEATURES.register("silver_vein",
                    () -> new ConnectedOreVeinFeature(ModMaterialBlocks.SILVER_ORE, ModMaterialBlocks.DEEPSLATE_SILVER_ORE, 56, true));

    /**
     * Both block arguments are APATITE_ORE, so the deepslate slot gets the same block. Apatite has
     * only a cluster entry and no vein entry.
     */
    public static final DeferredHolder<Feature<?>, ConnectedOreVeinFeature> APATITE_CLUSTER =
            FEATURES.register("apatite_cluster",
                    () -> new ConnectedOreVeinFeature(ModMaterialBlocks.APATITE_ORE, ModMaterialBlocks.APATITE_ORE, 128, false));

    /**
     * The private constructor stops instantiation, since the class only holds static
     * registrations.
     */
    private ModFeatures() {
    }
}
