// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Host part: reads a tag's data file from the classpath; nested tags ("#id") are followed. */
final class TagFile {
    private TagFile() {
    }

    static List<ResourceLocation> read(TagKey<?> tag) {
        List<ResourceLocation> ids = new ArrayList<>();
        String path = "data/" + tag.location().getNamespace() + "/tags/" + tag.registry().location().getPath() + "/" + tag.location().getPath() + ".json";
        // Only the first classpath match is read and replace is ignored; the game merges this file
        // from every data pack unless one sets replace.
        try (InputStream in = TagFile.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return ids;
            }
            for (JsonElement entry : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                if (id.startsWith("#")) {
                    ids.addAll(read(TagKey.create(tag.registry(), ResourceLocation.parse(id.substring(1)))));
                } else {
                    ids.add(ResourceLocation.parse(id));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
        return ids;
    }
}
