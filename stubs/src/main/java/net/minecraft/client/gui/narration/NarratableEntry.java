package net.minecraft.client.gui.narration;

/** Stand-in for Minecraft's marker of what the narrator reads out. */
public interface NarratableEntry {}
