// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

/**
 * Loads the mod as FML does: finds it by its neoforge.mods.toml, constructs its @Mod class with
 * the mod bus, registers its @EventBusSubscriber classes, and fires the registration events.
 */
public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static IEventBus modBus;
    private static List<Class<?>> modClasses;
    private static String modId;
    private static boolean clientStarted;

    private ModLoader() {
    }

    /** Loads the mod on the classpath, once: construction, subscribers, then the common events. */
    public static synchronized void loadMods() {
        if (modBus != null) {
            return;
        }
        Bootstrap.bootStrap();
        modBus = BusBuilder.builder().build();
        try {
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            if (toml == null) {
                throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
            }
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher matcher = MOD_ID.matcher(text);
            if (!matcher.find()) {
                throw new IllegalStateException("No modId in " + toml);
            }
            // Only the first modId in the file is loaded; FML loads every mods entry the toml
            // lists.
            modId = matcher.group(1);
            modClasses = scanClasses(toml);
            Class<?> modClass = modClasses.stream()
                    .filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
            ModContainer container = new ModContainer(modId, modBus);
            // Needs a public constructor taking exactly the mod bus and then the container; FML
            // also accepts other combinations of these and the Dist, or none.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            registerSubscribers(Dist.DEDICATED_SERVER);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
        for (MappedRegistry<?> registry : BuiltInRegistries.inOrder()) {
            modBus.post(new net.neoforged.neoforge.registries.RegisterEvent(registry.key(), registry));
        }
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        // Only chests, trapped chests and furnaces get the vanilla item handler here; NeoForge
        // registers it for many more vanilla containers, hoppers and shulker boxes among them.
        registerVanillaCapabilities(capabilities);
        modBus.post(capabilities);
        modBus.post(new RegisterTicketControllersEvent());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            ResourceKey<CreativeModeTab> key = BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(tab).orElseThrow();
            tab.buildContents(output -> modBus.post(new BuildCreativeModeTabContentsEvent(tab, key, output)));
        }
    }

    /** Starts the client, once: its subscribers, then the client registration events and setup. */
    public static synchronized Minecraft startClient() {
        loadMods();
        Minecraft minecraft = Minecraft.start();
        if (!clientStarted) {
            clientStarted = true;
            registerSubscribers(Dist.CLIENT);
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new RegisterItemDecorationsEvent());
            modBus.post(new RegisterColorHandlersEvent.Item(minecraft.getItemColors()));
            modBus.post(new FMLClientSetupEvent());
        }
        return minecraft;
    }

    public static IEventBus getModBus() {
        return modBus;
    }

    /** NeoForge gives vanilla containers an item handler; chests join their halves. */
    private static void registerVanillaCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlock(Capabilities.ItemHandler.BLOCK, (level, pos, state, blockEntity, side) -> {
            Container chest = ChestBlock.getContainer((ChestBlock) state.getBlock(), state, level, pos, true);
            return chest == null ? null : new InvWrapper(chest);
        }, Blocks.CHEST, Blocks.TRAPPED_CHEST);
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.FURNACE, (furnace, side) -> new SidedInvWrapper((WorldlyContainer) furnace, side));
    }

    /**
     * Each static @SubscribeEvent method of the classes whose @EventBusSubscriber names this mod
     * and dist goes to the bus of its event: mod-bus events to the mod bus, others to the game bus.
     */
    private static void registerSubscribers(Dist dist) {
        for (Class<?> type : modClasses) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modId)) {
                continue;
            }
            // Classes for both sides register at load; client-only ones when the client starts.
            List<Dist> dists = Arrays.asList(subscriber.value());
            // A class that lists the dedicated server registers at load even when a client starts
            // later, so server-only classes also run on the client; FML registers a class only
            // when its list holds the running dist.
            boolean common = dists.contains(Dist.DEDICATED_SERVER);
            if (dist == Dist.DEDICATED_SERVER ? !common : common || !dists.contains(Dist.CLIENT)) {
                continue;
            }
            for (Method method : type.getDeclaredMethods()) {
                SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
                if (annotation == null) {
                    continue;
                }
                if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    throw new IllegalStateException("Bad @SubscribeEvent method " + method);
                }
                method.setAccessible(true);
                listen(IModBusEvent.class.isAssignableFrom(method.getParameterTypes()[0]) ? modBus : NeoForge.EVENT_BUS, annotation, method);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> void listen(IEventBus bus, SubscribeEvent annotation, Method method) {
        Class<T> eventType = (Class<T>) method.getParameterTypes()[0];
        bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Every class beside the mods.toml: in the same folder tree or jar. */
    private static List<Class<?>> scanClasses(URL toml) throws IOException, ClassNotFoundException {
        String location = toml.toString();
        String rootText = location.substring(0, location.length() - "META-INF/neoforge.mods.toml".length());
        List<String> names = new ArrayList<>();
        if (rootText.startsWith("jar:")) {
            try (FileSystem jar = FileSystems.newFileSystem(URI.create(rootText.substring(0, rootText.indexOf("!/") + 2)), Map.of())) {
                collect(jar.getPath("/"), names);
            }
        } else {
            collect(Path.of(URI.create(rootText)), names);
        }
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (String name : names) {
            // Loads every class found, without initializing it; FML reads the annotations from
            // scanned class data instead.
            classes.add(Class.forName(name, false, loader));
        }
        return classes;
    }

    private static void collect(Path root, List<String> names) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(file -> file.toString().endsWith(".class") && !file.getFileName().toString().equals("module-info.class"))
                    .forEach(file -> {
                        String relative = root.relativize(file).toString().replace('\\', '/');
                        names.add(relative.substring(0, relative.length() - ".class".length()).replace('/', '.'));
                    });
        }
    }
}
