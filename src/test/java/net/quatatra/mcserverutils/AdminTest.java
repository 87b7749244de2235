/*
 * Drives the shop admin flow through scripted Play sessions, each in its own temp directory:
 * /shopadmin access, the category and item editor, the config-mode lockout and the chat prompts.
 * Each test feeds player actions to run, checks the returned text with assertShows, then reads
 * ShopData through play.shop() to confirm what was stored. Steps within a test depend on each
 * other, since a menu stays open between run calls and each click lands on whatever screen the
 * previous step left.
 */
package net.quatatra.mcserverutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.item.Items;

/** Jobs 18 to 20: /shopadmin, the admin shop editor and its chat prompts. */
class AdminTest {
    @TempDir
    Path tmp;

    @Test
    void shopadminIsForOpsAndOpensTheEditorUnlessTheShopIsConfigDriven() throws Exception {
        Play play = new Play(tmp);
        // A player joined without op gets the command treated as unknown, while the op gets the
        // category screen with the add button in slot 26.
        Play.assertShows(play.run("join ad op", "join pl2", "pl2 /shopadmin", "ad /shopadmin", "ad show"), "[pl2] Unknown command: shopadmin",
                "opened menu \"Admin: Rearrange Categories\"", "  26: minecraft:lime_concrete x1 \"+ Add Category\"");
        play.run("ad close");
        // Writing a category file and reloading switches the shop to config mode, after which
        // /shopadmin opens no menu, hence the null containerMenu below.
        play.write("shop/categories/ores.json", "{\"name\":\"Ores\",\"items\":[{\"regName\":\"minecraft:coal\"}]}");
        Play.assertShows(play.run("ad /shopadmin reload", "ad /shopadmin"), "[ad] Shop config reloaded.",
                "[ad] Shop is config-driven. Edit JSON files in config/shop/categories and run /shopadmin reload.");
        assertNull(play.player("ad").containerMenu);
        assertEquals("Ores", play.shop().categoryLayout.get(0).name);
    }

    @Test
    void adminEditorAddsCategoriesItemsAndPricesAndSavesTheLayoutOnClose() {
        Play play = new Play(tmp);
        // Adds a category named after a renamed paper and moves it: the asserts show it ends at
        // slot 5, slot 0 is left empty, and the named paper is still in the player's inventory, so
        // its name is read without consuming it.
        String out = play.run("join ed op", "ed /shopadmin", "ed click 26", "ed give minecraft:paper 1 Gems", "ed click 54", "ed click 0", "ed click 13",
                "ed click 11", "ed click 22", "ed click 0 2", "ed click 5", "ed close");
        Play.assertShows(out, "opened menu \"Edit Category\"", "opened menu \"Admin: Rearrange Categories\"");
        assertEquals("Gems", play.shop().categoryLayout.get(5).name);
        assertFalse(play.shop().categoryLayout.containsKey(0));
        assertEquals("Gems", play.player("ed").getInventory().getItem(0).getHoverName().getString());

        // An apple renamed sword supplies the search text, so the results list the diamond sword
        // first; the price clicks then settle it at $11.10 while the apple count stays 1.
        out = play.run("ed /shopadmin", "ed click 5", "ed click 53", "ed give minecraft:apple 1 sword", "ed click 55", "ed click 0", "ed click 13",
                "ed click 22", "ed show", "ed click 0", "ed click 15", "ed click 14", "ed click 10", "ed click 15", "ed show");
        Play.assertShows(out, "opened menu \"Admin: Edit Category Items\"", "opened menu \"Search Items\"", "opened menu \"Results for: sword\"",
                "  0: minecraft:diamond_sword", "opened menu \"Edit Price: minecraft:diamond_sword\"", "  12: minecraft:paper x1 \"Price: $11.10\"");
        Play.assertShows(play.run("ed click 22", "ed show"), "  0: minecraft:diamond_sword", "  53: minecraft:lime_concrete x1 \"+ Add Item via Search\"");
        assertEquals(1, play.player("ed").getInventory().countItem(Items.APPLE));
        assertEquals(11.1, play.shop().getBasePrice("minecraft:diamond_sword"), 1e-9);
        assertEquals(Map.of(0, "minecraft:diamond_sword"), play.shop().categoryLayout.get(5).layout);

        // Moving the existing entry: the layout map shows the sword leaves slot 0 and sits in slot
        // 7 once the editor closes.
        Play.assertShows(play.run("ed click 0 1", "ed click 24", "ed click 0", "ed click 7", "ed close"), "opened menu \"Edit Price: minecraft:diamond_sword\"");
        assertEquals(Map.of(7, "minecraft:diamond_sword"), play.shop().categoryLayout.get(5).layout);
    }

    @Test
    void categoriesPageKeepsCategoriesThatShareANameOrHaveAnUnknownIcon() {
        Play play = new Play(tmp);
        // Two categories share a name and one has an icon id that resolves to no item; the page
        // draws that one as a chest but its stored icon id is untouched, and moving slot 1 to slot
        // 4 leaves slot 0 alone, so entries are told apart by slot, not by name.
        play.shop().categoryLayout.put(0, new ShopData.CategoryData("Same", "minecraft:cod"));
        play.shop().categoryLayout.put(1, new ShopData.CategoryData("Same", "minecraft:apple"));
        play.shop().categoryLayout.put(2, new ShopData.CategoryData("Gone", "minecraft:nothing"));
        Play.assertShows(play.run("join kc op", "kc /shopadmin", "kc show", "kc click 1 2", "kc click 4", "kc close"), "  2: minecraft:chest x1 \"Gone\"");
        assertEquals("minecraft:cod", play.shop().categoryLayout.get(0).iconRegName);
        assertEquals("minecraft:apple", play.shop().categoryLayout.get(4).iconRegName);
        assertEquals("minecraft:nothing", play.shop().categoryLayout.get(2).iconRegName);
    }

    @Test
    void editorLayoutIsNotSavedInConfigMode() throws Exception {
        Play play = new Play(tmp);
        // The editor is opened before the shop turns config-driven; closing it after the reload
        // reports config management, and the loaded Ores layout survives.
        play.run("join cm op", "cm /shopadmin");
        play.write("shop/categories/ores.json", "{\"name\":\"Ores\",\"items\":[{\"regName\":\"minecraft:coal\"}]}");
        Play.assertShows(play.run("cm /shopadmin reload", "cm close"), "[cm] Shop is managed via config files.");
        assertEquals("Ores", play.shop().categoryLayout.get(0).name);
    }

    @Test
    void chatPromptsTakeTheNextLineHiddenFromOthers() {
        Play play = new Play(tmp);
        play.run("join cp op", "join co");
        // After a prompt, the player's next chat line is consumed as the answer and not broadcast,
        // so co's output has no <cp> line.
        AdminManager.promptAddCategory(play.player("cp"));
        String out = play.run("cp say Tools");
        Play.assertShows(out, "opened menu \"Admin: Rearrange Categories\"");
        assertFalse(out.contains("<cp>"), out);
        assertEquals("Tools", play.shop().categoryLayout.get(0).name);

        AdminManager.promptSearchItem(play.player("cp"), 0);
        out = play.run("cp say pickaxe", "cp show");
        Play.assertShows(out, "opened menu \"Results for: pickaxe\"", "  0: minecraft:diamond_pickaxe");
        assertFalse(out.contains("<cp>"), out);
        // Only one line is taken per prompt; the following message reaches other players again.
        Play.assertShows(play.run("cp say again"), "[co] <cp> again");

        // With a category whose icon is not a valid id already stored, answering the add prompt
        // reports Invalid input.
        play.shop().categoryLayout.put(1, new ShopData.CategoryData("Bad", "Not An Id"));
        AdminManager.promptAddCategory(play.player("cp"));
        Play.assertShows(play.run("cp say More"), "[cp] Invalid input. Try again.");
    }
}
