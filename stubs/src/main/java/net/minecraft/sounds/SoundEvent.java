// Stand-in for the game's SoundEvent: a sound's id.
package net.minecraft.sounds;

public record SoundEvent(String location) {
}
