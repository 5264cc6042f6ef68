/*
 * Registers the menu types for the mod's pipe, engine and stencil-chest screens under the
 * "enginarium" namespace, again through a deferred register that must be attached to the mod event
 * bus. Each type is created with the NeoForge factory, which also passes the client the extra data
 * buffer the server sends when it opens the menu.
 */
package com.galnetec.enginarium.registry;

import com.galnetec.enginarium.chest.VanillaStencilChestMenu;
import com.galnetec.enginarium.engine.RedstoneEngineMenu;
import com.galnetec.enginarium.fluidpipe.LiquidDistributionPipeMenu;
import com.galnetec.enginarium.pipe.DiamondPipeMenu;
import com.galnetec.enginarium.pipe.WoodenPipeMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    /**
     * Each holder's registry path, such as "wooden_pipe", becomes the menu id, so server and
     * client must both register the same set.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(BuiltInRegistries.MENU, "enginarium");

    /**
     * IMenuTypeExtension.create requires a constructor taking the window id, the player inventory
     * and the extra-data buffer, so each referenced menu class must expose that signature.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<WoodenPipeMenu>> WOODEN_PIPE =
            MENUS.register("wooden_pipe", () -> IMenuTypeExtension.create(WoodenPipeMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<DiamondPipeMenu>> DIAMOND_PIPE =
            MENUS.register("diamond_pipe", () -> IMenuTypeExtension.create(DiamondPipeMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<LiquidDistributionPipeMenu>> LIQUID_DISTRIBUTION_PIPE =
            MENUS.register("liquid_distribution_pipe", () -> IMenuTypeExtension.create(LiquidDistributionPipeMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<RedstoneEngineMenu>> REDSTONE_ENGINE =
            MENUS.register("redstone_engine", () -> IMenuTypeExtension.create(RedstoneEngineMenu::new));

    /**
     * This stencil chest menu is registered alongside the pipe menus and uses the same
     * buffer-carrying factory.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<VanillaStencilChestMenu>> VANILLA_STENCIL_CHEST =
            MENUS.register("vanilla_stencil_chest", () -> IMenuTypeExtension.create(VanillaStencilChestMenu::new));

    /**
     * The constructor is private because the class exists only for its static holders.
     */
    private ModMenus() {
    }
}
