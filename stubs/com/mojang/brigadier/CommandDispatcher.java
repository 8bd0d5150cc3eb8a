// Stand-in for Brigadier (not served by any registry): a small working replacement written from its callers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree and runs lines against it. A line is split into words at single spaces;
 * each word moves to a child the source may use: a literal with that name wins over an argument
 * sibling, and an argument is taken when its type parses the word.
 */
public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";

    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(words, words.length, source, arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN + ": " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Completes the last word of the line (empty after a trailing space). */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(words, words.length - 1, source, arguments);
        String last = words[words.length - 1];
        SuggestionsBuilder builder = new SuggestionsBuilder(last);
        List<String> merged = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child.isLiteral()) {
                if (child.getName().startsWith(last)) {
                    builder.suggest(child.getName());
                }
            } else if (child.getSuggestions() != null) {
                SuggestionProvider<S> provider = child.getSuggestions();
                merged.addAll(provider.getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder(last)).join().getList());
            }
        }
        merged.forEach(builder::suggest);
        return builder.buildFuture();
    }

    private CommandNode<S> walk(String[] words, int count, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (int i = 0; i < count; i++) {
            node = step(node, words[i], source, arguments);
        }
        return node;
    }

    private CommandNode<S> step(CommandNode<S> node, String word, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.getName().equals(word) && child.canUse(source)) {
                return child;
            }
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() || !child.canUse(source)) {
                continue;
            }
            try {
                arguments.put(child.getName(), child.getType().parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                failure = e;
            }
        }
        throw failure != null ? failure : new CommandSyntaxException(UNKNOWN + " at '" + word + "'");
    }
}
