// Stand-in for the game's RegistryAccess: a provider with no registry lookups of its own.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
