/*
 * Checks the mob net against summoned entities: a sneaking use on a mob turns the held net into
 * that mob's spawn egg carrying its saved data and a readable lore, and each refusal leaves the
 * net in hand. Entity ids are read from the run output by entity, and each use prints its
 * interaction result, so PASS, SUCCESS and FAIL are asserted as text.
 */
package net.quatatra.mcserverutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Job 21: the mob net. */
class MobNetItemTest {
    @TempDir
    Path tmp;

    /**
     * Takes the first number after "as entity" in the output, failing the test if none appears.
     */
    private static String entity(String out) {
        Matcher matcher = Pattern.compile("as entity (\\d+)").matcher(out);
        assertTrue(matcher.find(), out);
        return matcher.group(1);
    }

    @Test
    void sneakingPlayerCapturesAMobIntoANamedEggWithItsDataAndTrades() {
        Play play = new Play(tmp);
        String book = "{\"id\":\"minecraft:enchanted_book\",\"count\":1,\"components\":{\"minecraft:stored_enchantments\":{\"levels\":{\"minecraft:sharpness\":3}}}}";
        String paper = "{\"buy\":{\"id\":\"minecraft:paper\",\"count\":24},\"buyB\":{\"id\":\"minecraft:book\"},\"sell\":{\"id\":\"minecraft:emerald\",\"count\":1}}";
        play.run("join mn");
        // A named level-2 villager with five trades: one enchanted-book sale and four identical
        // paper-and-book trades.
        String villager = entity(play.run("summon minecraft:villager {\"CustomName\":\"Bob\",\"VillagerData\":{\"level\":2},\"Offers\":{\"Recipes\":["
                + "{\"buy\":{\"id\":\"minecraft:emerald\",\"count\":3},\"sell\":" + book + "}," + paper + "," + paper + "," + paper + "," + paper + "]}}"));
        // Without sneaking, using the net does nothing and passes the interaction on.
        assertTrue(play.run("mn give mcserverutils:mobnet", "mn use " + villager).contains("Use: PASS"));

        String out = play.run("mn sneak", "mn use " + villager, "mn use " + villager);
        // The capture removes the villager, so the second use finds no entity.
        assertTrue(out.contains("[mn] Successfully captured Bob!\nUse: SUCCESS\nNo living entity " + villager), out);
        ItemStack egg = play.player("mn").getMainHandItem();
        assertTrue(egg.is(Items.VILLAGER_SPAWN_EGG));
        assertEquals("§aCaptured Bob", egg.get(DataComponents.ITEM_NAME).getString());
        // The lore lists four trades and sums up the fifth as one more.
        assertEquals(List.of("§7Type: §fminecraft:villager", "§7Name: §fBob", "§7Villager Level: §f2", "§e--- Trades ---",
                "§73 Emerald §f-> §a1 Enchanted Book (Sharpness 3)", "§724 Paper + 1 Book §f-> §a1 Emerald",
                "§724 Paper + 1 Book §f-> §a1 Emerald", "§724 Paper + 1 Book §f-> §a1 Emerald", "§8... and 1 more"),
                egg.get(DataComponents.LORE).lines().stream().map(Component::getString).toList());
        CompoundTag data = egg.get(DataComponents.ENTITY_DATA).copyTag();
        assertEquals("minecraft:villager", data.getString("id"));
        assertEquals(2, data.getCompound("VillagerData").getInt("level"));
        // Position, UUID, motion and rotation are stripped from the stored data, while the type id
        // and villager level stay.
        assertFalse(data.contains("Pos") || data.contains("UUID") || data.contains("Motion") || data.contains("Rotation"));
    }

    @Test
    void mobNetRefusesPlayersBossesDeadMobsAndMobsWithoutAnEgg() {
        Play play = new Play(tmp);
        String player = entity(play.run("join other"));
        String dragon = entity(play.run("summon minecraft:ender_dragon"));
        String wither = entity(play.run("summon minecraft:wither"));
        String dead = entity(play.run("summon minecraft:cow {\"Health\":0}"));
        String stand = entity(play.run("summon minecraft:armor_stand"));
        String out = play.run("join net", "net give mcserverutils:mobnet", "net sneak", "net use " + player, "net use " + dragon,
                "net use " + wither, "net use " + dead, "net use " + stand);
        // Splitting with limit -1 counts the refusals: the player, both bosses and the dead cow
        // make four, and the armor stand is refused separately for having no egg.
        assertEquals(4, out.split("\\[net\\] This entity cannot be captured!\nUse: FAIL", -1).length - 1, out);
        assertTrue(out.contains("[net] No spawn egg exists for Armor Stand\nUse: FAIL"), out);
        assertTrue(play.player("net").getMainHandItem().is(ModItems.MOB_NET.get()));
    }
}
