/*
 * A scrolling list whose entries are rows, each created and added to the list by row(). A row
 * keeps its widgets together with x offsets from a shared left edge. When an entry is drawn,
 * extractContent moves every widget to left plus its offset and to the row's content y, draws the
 * widgets, and then calls the row's painter with the same left and y. Because positions are set at
 * draw time, callers can build widgets at any coordinates.
 */
package io.github.ralrimex.chickensshed.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

/**
 * A scrolling list of rows, each holding widgets at fixed offsets plus a
 * painted part.
 */
public class ShedList extends ContainerObjectSelectionList<ShedList.Row> {

    private final int left;

    ShedList(Minecraft minecraft, int width, int height, int left) {
        // The list fills the space between the header and footer bands: its height is the screen
        // height less both bands, its top is at the header, and every row has the same fixed
        // height.
        super(minecraft, width, height - ShedScreen.HEADER - ShedScreen.FOOTER, ShedScreen.HEADER, ShedScreen.ROW);
        this.left = left;
    }

    Row row() {
        Row row = new Row(left);
        addEntry(row);
        return row;
    }

    /** Where the list was left, to be carried over a rebuild. */
    double scroll() {
        return scrollAmount();
    }

    @Override
    public int getRowWidth() {
        return 309;
    }

    @Override
    protected int scrollBarX() {
        return left + ShedScreen.WIDTH + 8;
    }

    interface Painter {

        void paint(ShedScreen.Canvas gg, int x, int y);
    }

    /** One list row: widgets at fixed offsets plus a painted decoration. */
    public static final class Row extends ContainerObjectSelectionList.Entry<Row> {

        private final int left;
        private final List<AbstractWidget> widgets = new ArrayList<>();

        /** Each child's x as its offset from {@link #left}. */
        private final List<Integer> offsets = new ArrayList<>();

        /**
         * By default the painter draws nothing, so rows without a decoration need none; a later
         * paint call replaces the painter rather than adding another.
         */
        private Painter painter = (gg, x, y) -> {};

        private Row(int left) {
            this.left = left;
        }

        <T extends AbstractWidget> T add(T widget, int offset) {
            widgets.add(widget);
            offsets.add(offset);
            return widget;
        }

        Row paint(Painter painter) {
            this.painter = painter;
            return this;
        }

        private void place(int y) {
            for (int i = 0; i < widgets.size(); i++) {
                widgets.get(i).setX(left + offsets.get(i));
                widgets.get(i).setY(y);
            }
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return widgets;
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return widgets;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float a) {
            int y = getContentY();
            // Placing the widgets right before drawing keeps them in step with scrolling, which
            // changes the content y from frame to frame.
            place(y);
            widgets.forEach(widget -> widget.extractRenderState(graphics, mouseX, mouseY, a));
            painter.paint(ShedScreen.canvas(graphics), left, y);
        }
    }
}
