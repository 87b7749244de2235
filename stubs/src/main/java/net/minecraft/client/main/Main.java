// The stand-in game: the host's part, not the game. It plays single player (a client with its
// integrated server) in the working directory: loads the mod found beside
// META-INF/neoforge.mods.toml, starts the server and reads console lines (see the README).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;

public final class Main {
    static {
        // Logs go to standard output, between what the players are told.
        if (System.getProperty("org.slf4j.simpleLogger.logFile") == null) System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
    }

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String USAGE = "Usage: join NAME [op] | NAME /COMMAND | NAME say TEXT | NAME tab PARTIAL | NAME click SLOT [BUTTON] [CLICKTYPE]"
            + " | NAME close | NAME show | NAME give ITEM [COUNT] [NAME...] | NAME sneak | NAME use ENTITY | summon TYPE [JSON] | tick N | config | stop";
    /** Mods load once a run. */
    private static ModContainer mod;

    private final Set<String> ops = new HashSet<>();
    private MinecraftServer server;
    private CommandDispatcher<CommandSourceStack> dispatcher;

    /**
     * The game's own entry point parses launch options and opens the client window; this one
     * starts the integrated server at once and then takes console lines from standard input.
     */
    public static void main(String[] args) throws Exception {
        Main game = new Main();
        game.startServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!game.execute(line)) return;
            } catch (RuntimeException e) {
                LOGGER.error("Error running \"{}\"", line, e);
            }
        }
        game.stopServer();
    }

    public Main() throws Exception {
        if (mod == null) loadMods();
    }

    private static void loadMods() throws Exception {
        BuiltInRegistries.ITEM.keySet();
        new Minecraft(new User(System.getProperty("user.name", "Player")));
        URL toml = Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        String text = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8);
        URI uri = toml.toURI();
        if ("jar".equals(uri.getScheme())) FileSystems.newFileSystem(uri, Map.of());
        Path root = Path.of(uri).getParent().getParent();
        String modId = tomlValue(text, "modId");
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        mod = new ModContainer(tomlValue(text, "displayName"));

        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name, false, Main.class.getClassLoader()));
            }
        }
        for (Class<?> type : classes) {
            Mod entry = type.getAnnotation(Mod.class);
            if (entry == null || !entry.value().equals(modId) || !Arrays.asList(entry.dist()).contains(Dist.CLIENT)) continue;
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            // Only the first declared constructor is used, and any parameter that is not an
            // IEventBus or Dist gets the mod container; NeoForge instead rejects parameter types
            // it cannot supply.
            constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                    .map(p -> p == IEventBus.class ? modBus : p == Dist.class ? Dist.CLIENT : mod).toArray());
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modId) || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            boolean modBusEvents = Arrays.stream(type.getDeclaredMethods())
                    .anyMatch(m -> m.isAnnotationPresent(SubscribeEvent.class) && IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]));
            (modBusEvents ? modBus : NeoForge.EVENT_BUS).register(type);
        }

        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        // Only these two tabs are built, once at load; the game fires this event for every
        // creative tab it builds.
        for (ResourceLocation tab : List.of(CreativeModeTabs.INGREDIENTS, CreativeModeTabs.TOOLS_AND_UTILITIES)) {
            List<Item> entries = modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries();
            LOGGER.info("Creative tab {}: {}", tab, entries.stream().map(i -> BuiltInRegistries.ITEM.getKey(i).toString()).toList());
        }
        modBus.post(new FMLClientSetupEvent());
    }

    private static String tomlValue(String toml, String key) {
        Matcher matcher = Pattern.compile(key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** Starts the integrated server on world/ in the working directory. */
    public void startServer() {
        server = new MinecraftServer(Path.of(System.getProperty("user.dir"), "world"));
        dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        LOGGER.info("Server started");
    }

    /** Closes the players' menus, saves the world's dirty data and stops the server. */
    public void stopServer() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) player.closeContainer();
        // Only the overworld's saved data is written; the real server also saves chunks, players
        // and its other dimensions when it stops.
        server.overworld().getDataStorage().save();
        server = null;
        LOGGER.info("Server stopped, world saved");
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Runs one console line; false after stop. */
    public boolean execute(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    stopServer();
                    return false;
                }
                case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                case "tick" -> {
                    // Ticks run only when asked for; the real server ticks on its own, twenty
                    // times a second.
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) server.tickServer();
                    System.out.println("Tick count " + server.getTickCount());
                }
                case "summon" -> summon(words[1], line.trim().split(" +", 3));
                case "config" -> {
                    Screen screen = mod.getCustomExtension(IConfigScreenFactory.class).map(f -> f.createScreen(mod, null)).orElse(null);
                    System.out.println("Mods > " + mod.getDisplayName() + " > Config: "
                            + (screen == null ? "no config screen" : "opened \"" + screen.getTitle().getString() + "\""));
                }
                default -> {
                    ServerPlayer player = server.getPlayerList().getPlayerByName(words[0]);
                    if (player == null || words.length < 2) throw new IllegalArgumentException();
                    playerLine(player, line.substring(line.indexOf(words[0]) + words[0].length() + 1), words);
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println(USAGE);
        }
        return true;
    }

    private void join(String name, boolean op) {
        if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalArgumentException();
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server.overworld(), new GameProfile(id, name));
        server.getPlayerList().getPlayers().add(player);
        server.overworld().addFreshEntity(player);
        if (op) ops.add(name);
        else ops.remove(name);
        // The join is only printed to standard output; the real server announces it in chat to
        // every player.
        System.out.println(name + " joined the game as entity " + player.getId());
    }

    private void summon(String type, String[] parts) {
        Entity entity = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(type)).create(server.overworld());
        // The JSON is applied only to living entities, while the game's /summon loads its tag into
        // any entity.
        if (entity instanceof LivingEntity mob && parts.length > 2) mob.load((CompoundTag) toTag(JsonParser.parseString(parts[2])));
        server.overworld().addFreshEntity(entity);
        System.out.println("Summoned " + type + " as entity " + entity.getId());
    }

    /** JSON objects become compounds, arrays lists, whole numbers ints and other numbers doubles. */
    private static Tag toTag(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(e -> tag.put(e.getKey(), toTag(e.getValue())));
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(e -> list.add(toTag(e)));
            return list;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (!value.isNumber()) return new Tag.Value(value.getAsString());
        return new Tag.Value(value.getAsString().matches("-?\\d+") ? (Object) value.getAsInt() : value.getAsDouble());
    }

    private void playerLine(ServerPlayer player, String rest, String[] words) {
        String name = player.getGameProfile().getName();
        // Ops get level 4 and everyone else 0; the real server takes an op's level from its ops
        // list, with 4 as the default.
        CommandSourceStack source = new CommandSourceStack(player, ops.contains(name) ? 4 : 0);
        AbstractContainerMenu menu = player.containerMenu;
        try {
            if (rest.startsWith("/")) {
                dispatcher.execute(rest.substring(1), source);
                return;
            }
            switch (words[1]) {
                case "say" -> {
                    String text = rest.substring(4);
                    if (!NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text)).isCanceled()) {
                        for (ServerPlayer p : server.getPlayerList().getPlayers()) p.sendSystemMessage(Component.literal("<" + name + "> " + text));
                    }
                }
                case "tab" -> System.out.println("Suggestions: " + String.join(" ",
                        dispatcher.getCompletionSuggestions(rest.substring(4).replaceFirst("^/", ""), source)));
                case "click" -> {
                    if (menu == null) System.out.println(name + " has no menu open");
                    else menu.clicked(Integer.parseInt(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 0,
                            words.length > 4 ? ClickType.valueOf(words[4]) : ClickType.PICKUP, player);
                }
                case "close" -> player.closeContainer();
                case "show" -> show(player);
                case "give" -> {
                    ItemStack stack = new ItemStack(item(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1);
                    if (words.length > 4) stack.set(DataComponents.CUSTOM_NAME, Component.literal(String.join(" ", Arrays.copyOfRange(words, 4, words.length))));
                    ItemStack given = stack.copy();
                    if (!player.getInventory().add(stack)) player.drop(stack, false);
                    // The player takes the given item in hand when it lands in the hotbar.
                    int slot = player.getInventory().findSlotMatchingItem(given);
                    // The game keeps the selected slot when an item is picked up, so this step
                    // belongs to the console alone.
                    if (slot >= 0 && slot < 9) player.getInventory().selected = slot;
                }
                case "sneak" -> {
                    player.setShiftKeyDown(!player.isShiftKeyDown());
                    System.out.println(name + (player.isShiftKeyDown() ? " sneaks" : " stands up"));
                }
                case "use" -> {
                    ServerLevel level = server.overworld();
                    if (!(level.getEntity(Integer.parseInt(words[2])) instanceof LivingEntity target)) {
                        System.out.println("No living entity " + words[2]);
                        return;
                    }
                    ItemStack held = player.getMainHandItem();
                    System.out.println("Use: " + held.getItem().interactLivingEntity(held, player, target, InteractionHand.MAIN_HAND));
                }
                default -> throw new IllegalArgumentException();
            }
        } catch (CommandSyntaxException e) {
            // A syntax error reaches the player as its bare message; the game also shows, in red,
            // the typed text up to the point of the error.
            player.sendSystemMessage(Component.literal(e.getMessage()));
        }
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == Items.AIR) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    private static void show(ServerPlayer player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null) {
            System.out.println(player.getGameProfile().getName() + " has no menu open; inventory:");
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) describe("  inv " + i, player.getInventory().getItem(i));
            return;
        }
        System.out.println("Menu \"" + player.getMenuTitle().getString() + "\":");
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            describe("  " + i + (slot.container == player.getInventory() ? " (inv " + slot.getContainerSlot() + ")" : ""), slot.getItem());
        }
        describe("  carried", menu.getCarried());
    }

    private static void describe(String label, ItemStack stack) {
        if (stack.isEmpty()) return;
        ItemLore lore = stack.get(DataComponents.LORE);
        System.out.println((label + ": " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount()
                + " \"" + stack.getHoverName().getString() + "\""
                + (lore == null ? "" : " | " + lore.lines().stream().map(Component::getString).collect(Collectors.joining(" | ")))).replaceAll("§.", ""));
    }
}
