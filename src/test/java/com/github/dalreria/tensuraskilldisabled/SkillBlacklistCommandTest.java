/*
 * Runs the mod in a fresh server process per test through StandInServer's run, start and type
 * helpers, typing console lines and matching the printed lines exactly, colour codes included.
 * Each test gets its own temporary game directory, so no blacklist file exists unless the test
 * writes one. savedSkills reads config/skill_blacklist.json and sorts the ids, so the order the
 * mod stores them in does not matter.
 */
package com.github.dalreria.tensuraskilldisabled;

import static com.github.dalreria.tensuraskilldisabled.StandInServer.run;
import static com.github.dalreria.tensuraskilldisabled.StandInServer.savedSkills;
import static com.github.dalreria.tensuraskilldisabled.StandInServer.start;
import static com.github.dalreria.tensuraskilldisabled.StandInServer.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkillBlacklistCommandTest {
    @TempDir
    Path gameDir;

    @Test
    void modLoadsAndWritesAnEmptyBlacklist() throws Exception {
        // With no lines typed, the console is closed at once, so the server starts and exits; type
        // fails the test unless the exit code is 0.
        String output = String.join("\n", run(gameDir));
        assertTrue(output.contains("Tensura Skill Disabled Mod has been loaded!"), output);
        assertTrue(output.contains("Skill blacklist system initialized"), output);
        // Without --username the client-setup lines must be absent; clientSetupLogsTheUserName
        // passes that option and expects them.
        assertFalse(output.contains("HELLO FROM CLIENT SETUP"), output);
        JsonObject config = JsonParser.parseString(Files.readString(gameDir.resolve("config/skill_blacklist.json"))).getAsJsonObject();
        assertEquals("1.0", config.get("version").getAsString());
        assertTrue(config.has("description") && config.has("note"));
        assertEquals(List.of(), savedSkills(gameDir));
    }

    @Test
    void clientSetupLogsTheUserName() throws Exception {
        String output = String.join("\n", type(start(gameDir, "--username", "Steve")));
        assertTrue(output.contains("HELLO FROM CLIENT SETUP"), output);
        assertTrue(output.contains("MINECRAFT NAME >> Steve"), output);
    }

    @Test
    void helpIsForOperatorsOnly() throws Exception {
        // The bare command runs from the console and prints the help header. Both 'as Steve' lines
        // must fail at the first word, because the dispatcher skips a node whose requirement fails
        // as if it were absent.
        List<String> output = run(gameDir, "/skillblacklist", "as Steve /skillblacklist", "as Steve /skillblacklist list");
        assertTrue(output.contains("§6技能黑名单命令:"), output::toString);
        assertEquals(2, output.stream().filter(line -> line.startsWith("Unknown command or argument at position 0")).count(), output::toString);
        assertFalse(output.contains("§e当前没有技能被列入黑名单"), output::toString);
    }

    @Test
    void addRefusesAnInvalidIdAndARepeat() throws Exception {
        // Two ids are refused by format: one with no namespace and one with capitals. The last
        // line repeats the first valid id.
        List<String> output = run(gameDir, "/skillblacklist add tensura:sage", "/skillblacklist add gluttony",
                "/skillblacklist add Tensura:Sage", "/skillblacklist add tensura:sage");
        assertTrue(output.contains("§a已将技能 'tensura:sage' 添加到黑名单"), output::toString);
        assertEquals(2, output.stream().filter(line -> line.startsWith("§c无效的技能ID格式")).count(), output::toString);
        assertTrue(output.contains("§e技能 'tensura:sage' 已经在黑名单中"), output::toString);
        assertEquals(List.of("tensura:sage"), savedSkills(gameDir));
    }

    @Test
    void removeRefusesASkillNotListed() throws Exception {
        List<String> output = run(gameDir, "/skillblacklist add tensura:sage", "/skillblacklist remove tensura:sage",
                "/skillblacklist remove tensura:sage");
        assertTrue(output.contains("§a已从黑名单中移除技能 'tensura:sage'"), output::toString);
        assertTrue(output.contains("§e技能 'tensura:sage' 不在黑名单中"), output::toString);
        assertEquals(List.of(), savedSkills(gameDir));
    }

    @Test
    void addmodAddsEveryRegisteredSkillOfTheNamespace() throws Exception {
        // The two tensura skills are the ones StandInServer registers at start; nomod has none, so
        // it only warns.
        List<String> output = run(gameDir, "/skillblacklist addmod tensura", "/skillblacklist addmod nomod");
        assertTrue(output.contains("§a已将模组 'tensura' 的 2 个技能添加到黑名单"), output::toString);
        assertTrue(output.containsAll(List.of("§7+ §ftensura:sage", "§7+ §ftensura:gluttony")), output::toString);
        assertTrue(output.contains("§e模组 'nomod' 没有找到技能，或所有技能已在黑名单中"), output::toString);
        assertEquals(List.of("tensura:gluttony", "tensura:sage"), savedSkills(gameDir));
    }

    @Test
    void removemodRemovesOnlyThatNamespace() throws Exception {
        // The second removemod finds no tensura skill left and warns, while othermod:fireball must
        // survive both.
        List<String> output = run(gameDir, "/skillblacklist addmod tensura", "/skillblacklist add othermod:fireball",
                "/skillblacklist removemod tensura", "/skillblacklist removemod tensura");
        assertTrue(output.contains("§a已从黑名单中移除模组 'tensura' 的 2 个技能"), output::toString);
        assertTrue(output.contains("§e模组 'tensura' 的技能不在黑名单中"), output::toString);
        assertEquals(List.of("othermod:fireball"), savedSkills(gameDir));
    }

    @Test
    void listSaysWhenEmpty() throws Exception {
        List<String> output = run(gameDir, "/skillblacklist list", "/skillblacklist add tensura:sage", "/skillblacklist list");
        assertTrue(output.contains("§e当前没有技能被列入黑名单"), output::toString);
        assertTrue(output.containsAll(List.of("§b黑名单技能 (1个):", "§7- §ftensura:sage")), output::toString);
    }

    @Test
    void listmodsCountsSkillsPerNamespaceSorted() throws Exception {
        List<String> output = run(gameDir, "/skillblacklist listmods");
        // A positive index means some line comes before it. Tensura coming after othermod shows
        // the namespaces sorted by name, and with an empty blacklist the counts match the
        // registered skills.
        int othermod = output.indexOf("§fothermod §7(1个技能)");
        assertTrue(othermod > 0 && output.indexOf("§ftensura §7(2个技能)") > othermod, output::toString);
    }

    @Test
    void reloadReadsTheFileEditedByHand() throws Exception {
        Process server = start(gameDir);
        Writer console = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8);
        console.write("/skillblacklist add tensura:sage\n");
        console.flush();
        Path file = gameDir.resolve("config/skill_blacklist.json");
        // The console stays open, so this polls up to 600 times at 100 ms each (60 seconds) until
        // the add is saved; editing the file earlier could let that save replace the hand edit. A
        // timeout does not fail here; the assertions below do.
        for (int i = 0; i < 600 && !(Files.exists(file) && Files.readString(file).contains("tensura:sage")); i++) {
            Thread.sleep(100);
        }
        // The hand-written file has only disabledSkills, with no version or description, and it
        // drops tensura:sage.
        Files.writeString(file, "{\"disabledSkills\": [\"othermod:fireball\"]}");
        List<String> output = type(server, "/skillblacklist reload", "/skillblacklist list");
        assertTrue(output.contains("§a技能黑名单配置已重新加载"), output::toString);
        assertTrue(output.containsAll(List.of("§b黑名单技能 (1个):", "§7- §fothermod:fireball")), output::toString);
    }

    @Test
    void anEmptyOrMalformedFileIsAnEmptyBlacklistAndStaysAsItIs() throws Exception {
        Path file = Files.createDirectories(gameDir.resolve("config")).resolve("skill_blacklist.json");
        // An empty file and a JSON array cut off midway must each read as an empty blacklist. The
        // file text must stay as written and not be rewritten with defaults.
        for (String text : List.of("", "{\"disabledSkills\": [\"tensura:sage\",")) {
            Files.writeString(file, text);
            assertTrue(run(gameDir, "/skillblacklist list").contains("§e当前没有技能被列入黑名单"));
            assertEquals(text, Files.readString(file));
        }
    }

    @Test
    void tabCompletionOffersSkillIdsAndNamespaces() throws Exception {
        List<String> output = run(gameDir, "suggest /skillblacklist add sa", "suggest /skillblacklist addmod ten");
        // 'sa' must also match tensura:great_sage, so completion is not a plain prefix test on the
        // whole id.
        assertTrue(output.contains("Suggestions: tensura:great_sage tensura:sage"), output::toString);
        assertTrue(output.contains("Suggestions: tensura"), output::toString);
    }
}
