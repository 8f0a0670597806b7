package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's scrolling list of rows that hold widgets. */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget {

    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;

    /**
     * The minecraft argument is ignored here, while the game's list keeps the client it is given.
     */
    protected ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.literal(""));
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    /** The rows, top to bottom. */
    public List<E> children() {
        return entries;
    }

    public double scrollAmount() {
        return scrollAmount;
    }

    /** Scrolls, no further than the rows reach. */
    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(amount, Math.max(0, entries.size() * itemHeight - height)));
    }

    public int getRowWidth() {
        return 220;
    }

    /** Where the scroll bar stands. */
    protected int scrollBarX() {
        return getX() + width / 2 + getRowWidth() / 2 + 6;
    }

    /** Draws the rows in view, each placed top-down from the list's top, less the scroll. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Only rows that overlap the list's box are drawn; this stub draws no scroll bar, which
        // the game's list shows once rows overflow.
        for (int i = 0; i < entries.size(); i++) {
            int top = getY() + i * itemHeight - (int) scrollAmount;
            if (top + itemHeight > getY() && top < getY() + height) {
                Entry<E> entry = entries.get(i);
                entry.contentY = top;
                boolean hovered = mouseY >= top && mouseY < top + itemHeight && mouseX < scrollBarX();
                entry.extractContent(graphics, mouseX, mouseY, hovered, delta);
            }
        }
    }

    /** One row. */
    public abstract static class Entry<E extends Entry<E>> {
        private int contentY;

        public int getContentY() {
            return contentY;
        }

        public abstract List<? extends GuiEventListener> children();

        public abstract List<? extends NarratableEntry> narratables();

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float a);
    }
}
