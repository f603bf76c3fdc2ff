// Stand-in for brigadier's CommandDispatcher: runs a typed command line through the registered
// trees, and lists completions for a partial one. A node whose requirement fails is not there for
// that source.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Roots are a plain list here. Brigadier's register adds to a root node that merges a literal
 * registered twice, while here a second copy is appended.
 */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = null;
        do {
            if (node != null && reader.read() != ' ') {
                throw new CommandSyntaxException("Expected a space at position " + (reader.getCursor() - 1) + ": " + input);
            }
            int start = reader.getCursor();
            node = parseChild(node == null ? roots : node.getArguments(), reader, context);
            if (node == null) {
                throw new CommandSyntaxException("Unknown command or argument at position " + start + ": " + input);
            }
        } while (reader.canRead());
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /**
     * Completions for the word that the input ends in.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> children = roots;
        while (true) {
            int start = reader.getCursor();
            ArgumentBuilder<S, ?> node = parseChild(children, reader, context);
            if (node == null || !reader.canRead() || reader.read() != ' ') {
                SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                for (ArgumentBuilder<S, ?> child : children) {
                    if (child.getRequirement().test(source)) {
                        child.listSuggestions(context, builder);
                    }
                }
                return builder.buildFuture();
            }
            children = node.getArguments();
        }
    }

    /**
     * The first child in registration order that parses wins; brigadier prefers a matching literal
     * over arguments and keeps the best of several parses.
     */
    private ArgumentBuilder<S, ?> parseChild(List<ArgumentBuilder<S, ?>> children, StringReader reader, CommandContext<S> context) {
        int start = reader.getCursor();
        for (ArgumentBuilder<S, ?> child : children) {
            if (child.getRequirement().test(context.getSource()) && child.parse(reader, context)) {
                return child;
            }
            reader.setCursor(start);
        }
        return null;
    }
}
