package com.github.dalreria.tensuraskilldisabled;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-in server in a JVM of its own, as the README does (the mixin state is global to a
 * JVM), with the skills tensura:sage, tensura:gluttony and othermod:fireball registered.
 */
final class StandInServer {
    static Process start(Path gameDir, String... options) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Launcher", "--gameDir", gameDir.toString()));
        command.addAll(List.of(options));
        command.addAll(List.of("tensura:sage", "tensura:gluttony", "othermod:fireball"));
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    /**
     * Types the lines on the console, ends it, and returns what the server printed, each line
     * stripped.
     */
    static List<String> type(Process server, String... lines) throws Exception {
        Writer console = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8);
        for (String line : lines) {
            console.write(line + "\n");
        }
        console.close();
        String output = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, server.waitFor(), output);
        return output.lines().map(String::strip).toList();
    }

    static List<String> run(Path gameDir, String... lines) throws Exception {
        return type(start(gameDir), lines);
    }

    static List<String> savedSkills(Path gameDir) throws Exception {
        List<String> skills = new ArrayList<>();
        JsonParser.parseString(Files.readString(gameDir.resolve("config/skill_blacklist.json"))).getAsJsonObject()
                .getAsJsonArray("disabledSkills").forEach(skill -> skills.add(skill.getAsString()));
        return skills.stream().sorted().toList();
    }
}
