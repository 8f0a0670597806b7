package net.minecraft.client.gui.components.events;

/** Stand-in for Minecraft's marker of what takes mouse and keyboard input. */
public interface GuiEventListener {}
