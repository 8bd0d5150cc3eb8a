// Stand-in for Brigadier (not served by any registry): a small working replacement written from its callers.
package com.mojang.brigadier.exceptions;

/** Thrown for an unknown command, a bad argument or one out of range. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
