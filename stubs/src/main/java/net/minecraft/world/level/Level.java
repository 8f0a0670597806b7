package net.minecraft.world.level;

/** Stand-in for Minecraft's level; a plain one is the client's copy of the world. */
public class Level {}
