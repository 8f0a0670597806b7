/*
 * Scrolling list of free-form rows for the shed screens. Each row holds widgets at fixed x offsets
 * from a shared left edge, plus one optional painter for custom drawing; the widgets are placed at
 * the row's current top on every render, so they follow scrolling.
 */
package io.github.ralrimex.chickensshed.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public class ShedList_forge extends ContainerObjectSelectionList<ShedList_forge.Row_forge> {
    private final int left;

    ShedList_forge(Minecraft minecraft, int screenWidth, int screenHeight, int left) {
        // The list spans from the header height down to the screen height minus the footer.
        super(minecraft, screenWidth, screenHeight, ShedScreen_forge.HEADER, screenHeight - ShedScreen_forge.FOOTER,
                ShedScreen_forge.ROW);
        this.left = left;
    }

    Row_forge row() {
        Row_forge row = new Row_forge(left);
        m_7085_(row);
        return row;
    }

    /**
     * Current scroll amount, saved by the config screen to restore after rebuilding.
     */
    double scroll() {
        return m_93517_();
    }

    @Override
    public int m_5759_() {
        return 309;
    }

    @Override
    protected int m_5756_() {
        // Puts the scrollbar just right of the content column.
        return left + ShedScreen_forge.WIDTH + 8;
    }

    interface Painter_forge {
        void paint(ShedScreen_forge.Canvas_forge canvas, int x, int y);
    }

    public static final class Row_forge extends ContainerObjectSelectionList.Entry<Row_forge> {
        private final int left;
        private final List<AbstractWidget> widgets = new ArrayList<>();
        private final List<Integer> offsets = new ArrayList<>();
        /**
         * Defaults to drawing nothing; paint replaces it, so only the last painter set is used.
         */
        private Painter_forge painter = (canvas, x, y) -> {};

        private Row_forge(int left) {
            this.left = left;
        }

        <T extends AbstractWidget> T add(T widget, int offset) {
            widgets.add(widget);
            offsets.add(offset);
            return widget;
        }

        Row_forge paint(Painter_forge painter) {
            this.painter = painter;
            return this;
        }

        /**
         * Widgets store absolute positions, so they are moved to this row's top before each draw.
         */
        private void place(int y) {
            for (int i = 0; i < widgets.size(); i++) {
                widgets.get(i).m_252865_(left + offsets.get(i));
                widgets.get(i).m_253211_(y);
            }
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            // Exposes the widgets for input handling and, below, for narration.
            return widgets;
        }

        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return widgets;
        }

        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int rowLeft, int rowWidth, int rowHeight,
                            int mouseX, int mouseY, boolean hovered, float delta) {
            place(top);
            widgets.forEach(widget -> widget.m_88315_(graphics, mouseX, mouseY, delta));
            // The painter runs after the widgets, so its drawing sits on top of them.
            painter.paint(ShedScreen_forge.canvas(graphics), left, top);
        }
    }
}
