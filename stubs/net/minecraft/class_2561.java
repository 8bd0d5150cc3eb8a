// Stand-in for Minecraft (not served by any registry): text.Text. A translatable text resolves its key through
// the en_us.json of every mod found on the classpath (assets/<mod id>/lang/en_us.json), as the game client
// would; an unknown key shows as itself.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

public final class class_2561 {
    private static Map<String, String> language;

    private final String key;
    private final String literal;
    private final Object[] args;

    private class_2561(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(null, literal, new Object[0]);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, null, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, null, args);
    }

    public String getString() {
        if (literal != null) {
            return literal;
        }
        String template = language().getOrDefault(key, key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
        }
        try {
            // Java's String.format reads any conversion here, while the game's translatable text
            // handles only %s, numbered %1$s and %% itself and treats any other as an error.
            return String.format(Locale.ROOT, template, shown);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    @Override
    public String toString() {
        // Gives the resolved string, while the game's text toString describes its content and
        // style instead.
        return getString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> entries = new HashMap<>();
            try {
                ClassLoader loader = class_2561.class.getClassLoader();
                for (URL modJson : Collections.list(loader.getResources("fabric.mod.json"))) {
                    String id;
                    try (InputStream in = modJson.openStream()) {
                        id = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsString();
                    }
                    for (URL lang : Collections.list(loader.getResources("assets/" + id + "/lang/en_us.json"))) {
                        try (InputStream in = lang.openStream()) {
                            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                                    .entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            language = entries;
        }
        return language;
    }
}
