/*
 * Places each registered ore vein feature into a box of stone over deepslate, then scans the box
 * to check the vein's block count, its face connectivity and the ore blocks above and below y 0. A
 * stone line crossing out of chunk 0 checks how far a vein may spread, and placement in air must
 * fail. A second test matches the feature ids against the file names and references in the
 * configured feature, placed feature and biome modifier JSON files.
 */
package com.galnetec.enginarium.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModFeatures;
import com.galnetec.enginarium.registry.ModMaterialBlocks;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.Test;

class WorldgenW1Test {
    /**
     * Expected number of blocks each feature places when it has room, keyed by registry path.
     */
    private static final Map<String, Integer> SIZES = Map.of("tin_cluster", 14, "tin_vein", 72, "lead_cluster", 7, "lead_vein", 40,
            "silver_cluster", 10, "silver_vein", 56, "apatite_cluster", 128);

    private static boolean place(TestWorld world, ConnectedOreVeinFeature feature, BlockPos origin) {
        // A fixed seed, 7, makes each vein's shape repeat from run to run.
        return feature.place(new FeaturePlaceContext<>(world.level, null, RandomSource.create(7), origin, NoneFeatureConfiguration.INSTANCE));
    }

    private static BlockState ground(int y) {
        // Stone from y 0 up and deepslate below, so a vein crossing y 0 shows both kinds of ore.
        return (y >= 0 ? Blocks.STONE : Blocks.DEEPSLATE).defaultBlockState();
    }

    @Test
    void eachFeatureGrowsOneConnectedVeinOfItsSizeInStoneAndDeepslateWithinItsBounds() {
        TestWorld world = new TestWorld();
        for (int x = -4; x < 20; x++) {
            for (int z = -4; z < 20; z++) {
                for (int y = -10; y < 10; y++) {
                    // Flag 2 sends the change to clients without a block update.
                    world.level.setBlock(new BlockPos(x, y, z), ground(y), 2);
                }
            }
        }
        for (DeferredHolder<?, ?> holder : ModFeatures.FEATURES.getEntries()) {
            String id = holder.getId().getPath();
            // Every registered feature is cast, so each must be a ConnectedOreVeinFeature.
            ConnectedOreVeinFeature feature = (ConnectedOreVeinFeature) holder.get();
            // Each feature starts at (8, 0, 8), in the box's middle on the stone-deepslate
            // boundary.
            assertTrue(place(world, feature, new BlockPos(8, 0, 8)), id);
            Set<BlockPos> vein = new HashSet<>();
            Set<Block> above = new HashSet<>();
            Set<Block> below = new HashSet<>();
            // Any block that differs from its ground block belongs to the vein and is reset, so
            // the next feature starts on clean ground; blocks placed outside the box go uncounted,
            // so the size check also keeps the vein inside it.
            BlockPos.betweenClosed(new BlockPos(-4, -10, -4), new BlockPos(19, 9, 19)).forEach(pos -> {
                BlockState state = world.level.getBlockState(pos);
                if (!state.equals(ground(pos.getY()))) {
                    // immutable is needed because betweenClosed reuses one mutable position.
                    vein.add(pos.immutable());
                    (pos.getY() >= 0 ? above : below).add(state.getBlock());
                    world.level.setBlock(pos, ground(pos.getY()), 2);
                }
            });
            // Checked before connected runs, so the vein is never empty there.
            assertEquals(SIZES.get(id), vein.size(), id);
            assertEquals(vein, connected(vein), id + " is face-connected");
            // The prefix before the first underscore: "lead_vein" gives "lead".
            String metal = id.substring(0, id.indexOf('_'));
            assertEquals(Set.of(block(metal + "_ore")), above, id);
            // Apatite uses the same ore block on both sides of y 0; the other metals use their
            // deepslate ore below.
            assertEquals(Set.of(block(metal.equals("apatite") ? "apatite_ore" : "deepslate_" + metal + "_ore")), below, id);
        }

        // A stone line running west out of chunk 0: the vein stops at x = -8, REACH blocks past the chunk.
        for (int x = -20; x <= 0; x++) {
            world.level.setBlock(new BlockPos(x, 50, 0), Blocks.STONE.defaultBlockState(), 2);
        }
        // The origin is the line's east end, the westmost column of chunk 0.
        assertTrue(place(world, ModFeatures.TIN_VEIN.get(), new BlockPos(0, 50, 0)));
        for (int x = -20; x <= 0; x++) {
            // Only x -8 to 0, nine blocks, turn to tin ore even though the tin vein's size is 72;
            // farther west stays stone.
            assertEquals(x >= -8 ? ModMaterialBlocks.TIN_ORE.get() : Blocks.STONE, world.level.getBlockState(new BlockPos(x, 50, 0)).getBlock(), "x " + x);
        }

        // Nothing was set at y 30, so the feature finds no stone to replace.
        assertFalse(place(world, ModFeatures.APATITE_CLUSTER.get(), new BlockPos(0, 30, 0)), "nothing to replace in the air");
    }

    @Test
    void theWorldgenDataNamesEachRegisteredFeature() throws Exception {
        new TestWorld();
        // Paths without namespace, such as "tin_vein".
        Set<String> ids = ModFeatures.FEATURES.getEntries().stream().map(holder -> holder.getId().getPath()).collect(Collectors.toSet());
        // Maps each data folder to the JSON field that must name the feature.
        Map<String, String> fields = Map.of("worldgen/configured_feature", "type", "worldgen/placed_feature", "feature",
                "neoforge/biome_modifier", "features");
        for (Map.Entry<String, String> folder : fields.entrySet()) {
            // The folder is listed as a directory on the file system, so the resources must not be
            // packed in a jar.
            Path dir = Path.of(getClass().getClassLoader().getResource("data/enginarium/" + folder.getKey()).toURI());
            try (Stream<Path> files = Files.list(dir)) {
                // Each folder must hold exactly one file per feature id, with none missing and
                // none extra.
                assertEquals(ids, files.map(file -> file.getFileName().toString().replace(".json", "")).collect(Collectors.toSet()), folder.getKey());
            }
            for (String id : ids) {
                JsonObject json = read("data/enginarium/" + folder.getKey() + "/" + id + ".json");
                // For example, placed_feature/tin_vein.json must have feature set to
                // "enginarium:tin_vein".
                assertEquals("enginarium:" + id, json.get(folder.getValue()).getAsString(), folder.getKey() + "/" + id);
            }
        }
        // The tin vein's biome modifier must add it in the underground_ores generation step.
        assertEquals("underground_ores", read("data/enginarium/neoforge/biome_modifier/tin_vein.json").get("step").getAsString());
    }

    private static JsonObject read(String path) throws Exception {
        try (var in = WorldgenW1Test.class.getClassLoader().getResourceAsStream(path)) {
            // Resources are read as UTF-8 and must hold a JSON object at the top level.
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Block block(String path) {
        return net.minecraft.core.registries.BuiltInRegistries.BLOCK.get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("enginarium", path));
    }

    private static Set<BlockPos> connected(Set<BlockPos> vein) {
        Set<BlockPos> reached = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // Starts from any vein block; the caller has already asserted the vein's size.
        queue.add(vein.iterator().next());
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            // Neighbours outside the vein are queued but dropped here, and add returning false
            // skips positions already reached, so the search ends.
            if (vein.contains(pos) && reached.add(pos)) {
                for (Direction direction : Direction.values()) {
                    queue.add(pos.relative(direction));
                }
            }
        }
        // Equals the vein only when every vein block is reachable through shared faces; blocks
        // that touch only at edges or corners are left out.
        return reached;
    }
}
