// Stand-in for the game's CreativeModeTabs: the tab keys the stand-in builds.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceLocation INGREDIENTS = ResourceLocation.withDefaultNamespace("ingredients");
    public static final ResourceLocation TOOLS_AND_UTILITIES = ResourceLocation.withDefaultNamespace("tools_and_utilities");
}
