package io.github.ralrimex.chickensshed.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

/** The scrolling list of rows the config screens are built from. */
public class ShedList_neoforge extends ContainerObjectSelectionList<ShedList_neoforge.Row_neoforge> {
    private final int left;

    ShedList_neoforge(Minecraft minecraft, int screenWidth, int screenHeight, int left) {
        // Leaves 33 px above and below the list.
        super(minecraft, screenWidth, screenHeight - ShedScreen_neoforge.HEADER - ShedScreen_neoforge.FOOTER,
                ShedScreen_neoforge.HEADER, ShedScreen_neoforge.ROW);
        this.left = left;
    }

    /** A new row at the next free line, in the same column as every other row. */
    Row_neoforge row() {
        Row_neoforge row = new Row_neoforge(left);
        addEntry(row);
        return row;
    }

    /** Remembered across rebuilds so a small edit does not send you back to the top. */
    double scroll() {
        return scrollAmount();
    }

    @Override
    public int getRowWidth() {
        // A row spans 305 px: the edit button is 280 wide, and the remove button sits at offset
        // 285 and is 20 wide.
        return 309;
    }

    @Override
    protected int scrollBarX() {
        // Eight pixels right of the 305 px row content.
        return left + ShedScreen_neoforge.WIDTH + 8;
    }

    /** A row paints itself over its own widgets. */
    interface Painter_neoforge {
        void paint(ShedScreen_neoforge.Canvas_neoforge canvas, int x, int y);
    }

    public static final class Row_neoforge extends ContainerObjectSelectionList.Entry<Row_neoforge> {
        private final int left;
        private final List<AbstractWidget> widgets = new ArrayList<>();
        private final List<Integer> offsets = new ArrayList<>();
        /**
         * A no-op default, so rows that never call paint still render.
         */
        private Painter_neoforge painter = (canvas, x, y) -> {
        };

        private Row_neoforge(int left) {
            this.left = left;
        }

        /** {@code offset} is from the row's left edge. */
        <T extends AbstractWidget> T add(T widget, int offset) {
            // widgets and offsets are parallel lists and share each index.
            widgets.add(widget);
            offsets.add(offset);
            return widget;
        }

        Row_neoforge paint(Painter_neoforge painter) {
            this.painter = painter;
            return this;
        }

        /**
         * Run every frame, because scrolling changes the row's y.
         */
        private void place(int y) {
            for (int i = 0; i < widgets.size(); i += 1) {
                widgets.get(i).setX(left + offsets.get(i));
                widgets.get(i).setY(y);
            }
        }

        @Override
        public List<? extends GuiEventListener> children() {
            // The same list serves both input and narration.
            return widgets;
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return widgets;
        }

        @Override
        public void renderContent(GuiGraphics graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int y = getContentY();
            place(y);
            widgets.forEach(widget -> widget.render(graphics, mouseX, mouseY, partialTick));
            // Given the column's left, not the row's own x.
            painter.paint(ShedScreen_neoforge.canvas(graphics), left, y);
        }
    }
}
