// Stand-in for the game's chat Component: plain text, with names looked up in
// assets/NAMESPACE/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

public record Component(String text) {
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();

    public static Component literal(String text) {
        return new Component(text);
    }

    /**
     * A key such as item.minecraft.iron_ingot: the text from the namespace's en_us.json, else made
     * from the id ("Iron Ingot").
     */
    public static Component translatable(String key) {
        String[] parts = key.split("\\.");
        String text = LANGUAGES.computeIfAbsent(parts.length > 1 ? parts[1] : "", Component::loadLanguage).get(key);
        if (text == null) {
            StringBuilder made = new StringBuilder();
            for (String word : parts[parts.length - 1].split("_")) {
                if (!word.isEmpty()) made.append(' ').append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            text = made.toString().trim();
        }
        return new Component(text);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> loadLanguage(String namespace) {
        try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return Map.of();
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        } catch (Exception e) {
            return Map.of();
        }
    }

    public String getString() {
        return text;
    }
}
