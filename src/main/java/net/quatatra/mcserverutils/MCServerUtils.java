/*
 * Mod entry point: it registers the mod's items, adds the mob net to the tools tab and hooks two
 * server events on the game event bus. On server start it prepares and loads the economy config
 * and shops, then loads or creates the overworld ledger. On each server tick it checks whether a
 * day's worth of ticks has passed and, if so, lets the ledger's stock decay.
 */
package net.quatatra.mcserverutils;

import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

// The value here should match an entry in the META-INF/neoforge.mods.toml file
@Mod(MCServerUtils.MOD_ID)
public class MCServerUtils {
    public static final String MOD_ID = "mcserverutils";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MCServerUtils(IEventBus modEventBus, ModContainer modContainer) {

        // Register Items and Creative Tabs
        ModItems.ITEMS.register(modEventBus);
        // Creative tab content events fire on the mod bus, while the two server events below are
        // registered on NeoForge.EVENT_BUS.
        modEventBus.addListener(this::addCreative);

        // Hook server start and tick events
        NeoForge.EVENT_BUS.addListener(this::onServerStarted);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.MOB_NET);
        }
    }

    @SubscribeEvent
    private void onServerStarted(ServerStartedEvent event) {
        // Ensure config folders and files exist before attempting to load them without using a FMLCommonSetupEvent
        ServerLevel overworld = event.getServer().overworld();

        // Folders are created before reload and the shop loader read from them, so a first start
        // finds its files in place.
        EconomyConfig.ensureFolders();
        EconomyConfig.reload();
        ConfigShopLoader.loadFromConfig(event.getServer());

        // computeIfAbsent reads the ledger from the world save or creates an empty one; the
        // "economy_ledger" key must match the one HistoryMenu uses.
        EconomyLedger ledger = overworld.getDataStorage().computeIfAbsent(EconomyLedger.FACTORY, "economy_ledger");
        LOGGER.info("Loaded Economy Ledger! Tracking {} unique items.", ledger.getTrackedItemCount());
    }

    @SubscribeEvent
    private void onServerTick(ServerTickEvent.Post event) {
        // 24000 ticks is one in-game day, about 20 minutes at 20 ticks per second.
        if (event.getServer().getTickCount() % 24000 == 0) {
            ServerLevel overworld = event.getServer().overworld();
            EconomyLedger ledger = overworld.getDataStorage().computeIfAbsent(EconomyLedger.FACTORY, "economy_ledger");
            ledger.erodeMarket();
        }
    }
}
