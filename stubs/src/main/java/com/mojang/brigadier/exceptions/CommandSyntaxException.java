// Stand-in for brigadier's CommandSyntaxException, written for the mod's calls; not the library.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
