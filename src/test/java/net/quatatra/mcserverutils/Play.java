package net.quatatra.mcserverutils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

/**
 * Drives the stand-in game with console lines, as a user types them, in a server folder of its own;
 * returns what was printed (player messages and logs).
 */
final class Play {
    /** What the one load of the mods printed. */
    static final String LOAD_LOG;
    private static Main main;

    static {
        LOAD_LOG = capture(() -> main = new Main());
    }

    final Path dir;

    Play(Path tempDir) {
        dir = tempDir.resolve("server");
        System.setProperty("user.dir", dir.toString());
        capture(main::startServer);
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        return capture(() -> {
            for (String line : lines) main.execute(line);
        });
    }

    /** Stops the server (saving the world) and starts it again; returns what the start printed. */
    String restart() {
        return capture(() -> {
            main.execute("stop");
            main.startServer();
        });
    }

    /** Writes a file under config/QuatatraServerUtils. */
    void write(String file, String text) throws IOException {
        Path path = dir.resolve("config/QuatatraServerUtils").resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
    }

    ServerPlayer player(String name) {
        return main.getServer().getPlayerList().getPlayerByName(name);
    }

    EconomyLedger ledger() {
        return main.getServer().overworld().getDataStorage().computeIfAbsent(EconomyLedger.FACTORY, "economy_ledger");
    }

    ShopData shop() {
        return ShopData.get(main.getServer());
    }

    /** Fails unless the output holds every one of the texts. */
    static void assertShows(String out, String... texts) {
        for (String text : texts) assertTrue(out.contains(text), () -> "missing " + text + " in\n" + out);
    }

    static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    interface Step {
        void run() throws Exception;
    }

    private static String capture(Step step) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            step.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }
}
