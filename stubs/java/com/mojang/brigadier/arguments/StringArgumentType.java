// Stand-in for brigadier's StringArgumentType: one word or a quoted string, or with greedyString()
// the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType string() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String rest = reader.getRemaining();
        if (greedy) {
            reader.setCursor(reader.getCursor() + rest.length());
            return rest;
        }
        if (rest.startsWith("\"")) {
            int end = rest.indexOf('"', 1);
            if (end < 0) {
                throw new CommandSyntaxException("Unclosed quoted string");
            }
            reader.setCursor(reader.getCursor() + end + 1);
            return rest.substring(1, end);
        }
        // Takes any text up to a space, ':' included; brigadier's unquoted string allows only
        // letters, digits, _, -, . and +.
        String word = reader.readWord();
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected a string");
        }
        return word;
    }
}
