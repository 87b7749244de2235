// Stand-in for brigadier's ArgumentType, written for the mod's calls; not the library.
// An argument here is one word of the typed line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
