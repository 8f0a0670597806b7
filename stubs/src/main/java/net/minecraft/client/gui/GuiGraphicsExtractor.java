package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's gui render state: instead of drawing, it records each text and item
 * that would be drawn, one line each, in order, so that a run can print a screen.
 */
public final class GuiGraphicsExtractor {

    private final List<String> drawn = new ArrayList<>();

    public void text(Font font, Component text, int x, int y, int color) {
        // A component with a colour of its own shows in that colour.
        int shown = text instanceof MutableComponent styled && styled.color() != null ? styled.color() : color;
        drawn.add(String.format("text %d,%d #%06X %s", x, y, shown & 0xFFFFFF, text.getString()));
    }

    /** An item icon, asking the stack whether it glints as the game's item renderer does. */
    public void item(ItemStack stack, int x, int y) {
        drawn.add(String.format("item %d,%d %s%s", x, y, stack.getModel(), stack.hasFoil() ? " glint" : ""));
    }

    /** What was drawn, a line each. */
    public List<String> drawn() {
        return drawn;
    }
}
