package net.minecraft;

/** Stand-in for Minecraft's text formatting codes, the colours the mod uses. */
public enum ChatFormatting {
    RED(0xFFFF5555);

    /** The colour as ARGB. */
    public final int color;

    ChatFormatting(int color) {
        this.color = color;
    }
}
