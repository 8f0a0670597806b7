package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's font: every character 6 pixels wide. */
public final class Font {

    private static final int CHARACTER = 6;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHARACTER;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int width) {
        int characters = Math.max(0, Math.min(text.codePointCount(0, text.length()), width / CHARACTER));
        return text.substring(0, text.offsetByCodePoints(0, characters));
    }
}
