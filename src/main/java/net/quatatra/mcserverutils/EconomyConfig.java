/*
 * Locates the mod's config folder by checking a few places relative to the working directory,
 * derives the shop, category and data folders and the economy.json path from it, and reads and
 * writes the economy Settings as pretty-printed JSON with Gson. The loaded settings are cached in
 * a static field; get() loads them on first use and reload() replaces them. Each entry point
 * re-resolves the paths first, so the files used follow wherever the folder is found at call time.
 */
package net.quatatra.mcserverutils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;

public class EconomyConfig {
    /**
     * The first candidate that already exists as a directory wins; if none exists, it falls back
     * to config/QuatatraServerUtils under the working directory, which ensureFolders then creates.
     */
    public static Path resolveConfigDir() {
        Path userDir = Path.of(System.getProperty("user.dir", ".")).toAbsolutePath().normalize();
        Path[] candidates = new Path[] {
            userDir.resolve("config").resolve("QuatatraServerUtils"),
            userDir.resolve("run").resolve("config").resolve("QuatatraServerUtils"),
            userDir.resolve("..").resolve("config").resolve("QuatatraServerUtils"),
            userDir.resolve("..").resolve("run").resolve("config").resolve("QuatatraServerUtils")
        };

        for (Path candidate : candidates) {
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }

        return userDir.resolve("config").resolve("QuatatraServerUtils");
    }

    /**
     * These are set once when the class loads and are overwritten by every refreshPaths call.
     */
    public static Path CONFIG_DIR = resolveConfigDir();
    public static Path SHOP_DIR = CONFIG_DIR.resolve("shop");
    public static Path CATEGORIES_DIR = SHOP_DIR.resolve("categories");
    public static Path DATA_DIR = CONFIG_DIR.resolve("data");
    public static Path ECONOMY_FILE = CONFIG_DIR.resolve("economy.json");

    public static void refreshPaths() {
        CONFIG_DIR = resolveConfigDir();
        SHOP_DIR = CONFIG_DIR.resolve("shop");
        CATEGORIES_DIR = SHOP_DIR.resolve("categories");
        DATA_DIR = CONFIG_DIR.resolve("data");
        ECONOMY_FILE = CONFIG_DIR.resolve("economy.json");
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static class Settings {
        public double startingBalance = 1000.0;
        public double dailyReward = 25.0;
        public double marketTaxPercent = 0.0;
        public double orderRewardMultiplier = 1.0;
    }

    /**
     * Null until get, load or reload runs; get() does not reload the file once this is set.
     */
    private static Settings current = null;
    
    public static Settings get() {
        refreshPaths();
        if (current == null) current = load();
        return current;
    }

    public static Settings load() {
        refreshPaths();
        ensureFolders();
        // ensureFolders has already written a default file if none existed, so this branch runs
        // only when that write did not produce the file.
        if (!Files.exists(ECONOMY_FILE)) {
            Settings s = new Settings();
            save(s);
            current = s;
            return s;
        }
        try (FileReader r = new FileReader(ECONOMY_FILE.toFile())) {
            Settings s = GSON.fromJson(r, Settings.class);
            if (s == null) s = new Settings();
            // Values of zero or less fall back to the defaults; marketTaxPercent and
            // orderRewardMultiplier are used as read, with no check.
            if (s.startingBalance <= 0) s.startingBalance = 1000.0;
            if (s.dailyReward <= 0) s.dailyReward = 25.0;
            current = s;
            return s;
        } catch (Exception e) {
            // If the file cannot be read or parsed, the defaults are used in memory and the file
            // is left as it is.
            e.printStackTrace();
            Settings s = new Settings();
            current = s;
            return s;
        }
    }

    public static void save(Settings s) {
        refreshPaths();
        ensureFolders();
        // Write errors are printed rather than thrown, so the caller cannot tell whether the save
        // succeeded.
        try (FileWriter w = new FileWriter(ECONOMY_FILE.toFile())) {
            GSON.toJson(s, w);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reload() {
        refreshPaths();
        current = load();
    }

    public static void ensureFolders() {
        try {
            refreshPaths();
            Files.createDirectories(CONFIG_DIR);
            Files.createDirectories(SHOP_DIR);
            Files.createDirectories(CATEGORIES_DIR);
            Files.createDirectories(DATA_DIR);
            if (!Files.exists(ECONOMY_FILE)) {
                // write default
                try (FileWriter w = new FileWriter(ECONOMY_FILE.toFile())) {
                    GSON.toJson(new Settings(), w);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
