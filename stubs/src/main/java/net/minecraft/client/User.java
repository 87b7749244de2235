// Stand-in for the game's User: the signed-in account's name, with no sign-in service.
package net.minecraft.client;

public record User(String name) {
    public String getName() {
        return name;
    }
}
