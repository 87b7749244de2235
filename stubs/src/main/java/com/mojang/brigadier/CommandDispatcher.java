// Stand-in for brigadier's CommandDispatcher, written for the mod's calls; not the library.
// Words are split on spaces; a node whose requirement fails is invisible.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns the builder it was given, while the library's register builds and returns a
     * LiteralCommandNode.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        // Splitting on spaces lets no argument hold a space; the library reads through a
        // StringReader and accepts quoted strings.
        ArgumentBuilder<S, ?> node = walk(input.trim().split(" +"), source, arguments);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input.trim());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Suggestions for the last, unfinished word of a partial line. */
    @SuppressWarnings("unchecked")
    public List<String> getCompletionSuggestions(String partial, S source) throws CommandSyntaxException {
        // The library takes ParseResults and returns a future of Suggestions; here a partial line
        // gives plain strings at once.
        int cut = partial.lastIndexOf(' ');
        String remaining = partial.substring(cut + 1);
        String done = partial.substring(0, cut + 1).trim();
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = done.isEmpty() ? null : walk(done.split(" +"), source, arguments);
        List<String> result = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node == null ? roots : node.getArguments()) {
            if (!child.canUse(source)) continue;
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().startsWith(remaining)) {
                result.add(literal.getLiteral());
            } else if (child instanceof RequiredArgumentBuilder<?, ?> && ((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider() != null) {
                result.addAll(((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider()
                        .getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder(remaining)).join());
            }
        }
        return result;
    }

    private ArgumentBuilder<S, ?> walk(String[] words, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = null;
        for (String word : words) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException failure = null;
            List<ArgumentBuilder<S, ?>> children = node == null ? roots : node.getArguments();
            // Literals are tried before arguments, as the real dispatcher does.
            for (ArgumentBuilder<S, ?> child : children) {
                if (child.canUse(source) && child instanceof LiteralArgumentBuilder && child.parse(word) != null) next = child;
            }
            for (ArgumentBuilder<S, ?> child : children) {
                if (next != null || !child.canUse(source) || !(child instanceof RequiredArgumentBuilder<?, ?> argument)) continue;
                try {
                    arguments.put(argument.getName(), child.parse(word));
                    next = child;
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
            }
            if (next == null) {
                if (failure != null) throw failure;
                throw new CommandSyntaxException(node == null ? "Unknown command: " + word : "Incorrect argument for command: " + word);
            }
            node = next;
        }
        return node;
    }
}
