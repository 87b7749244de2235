// Stand-in for the game's DimensionDataStorage: saved data by name, cached, else read from
// DIR/NAME.dat (the tag in Java serialization), else new; dirty data is written by save().
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = (T) cache.get(name);
        if (data == null) {
            Path file = dataFolder.resolve(name + ".dat");
            if (Files.exists(file)) {
                try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
                    // Registries come as null here and to save below, unlike the game, which
                    // passes its registry lookup.
                    data = factory.deserializer().apply((CompoundTag) in.readObject(), null);
                } catch (IOException | ClassNotFoundException e) {
                    // An unreadable file throws here; the game logs the error and makes new data
                    // instead.
                    throw new IllegalStateException("Could not read " + file, e);
                }
            } else {
                data = factory.constructor().get();
            }
            cache.put(name, data);
        }
        return data;
    }

    public void save() {
        try {
            for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
                if (!entry.getValue().isDirty()) continue;
                Files.createDirectories(dataFolder);
                try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(dataFolder.resolve(entry.getKey() + ".dat")))) {
                    out.writeObject(entry.getValue().save(new CompoundTag(), null));
                }
                entry.getValue().setDirty(false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
