package io.github.ralrimex.chickensshed.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;

/** Finds, presses and draws what the screen on show holds, as a player would see it. */
final class Screens {

    private Screens() {}

    static Screen shown() {
        return Minecraft.getInstance().gui.screen;
    }

    /** Every widget on the screen on show, those in its lists included, top to bottom. */
    static <T extends AbstractWidget> List<T> widgets(Class<T> type) {
        List<AbstractWidget> all = new ArrayList<>();
        for (AbstractWidget widget : shown().children()) {
            if (widget instanceof ContainerObjectSelectionList<?> list) {
                list.children().forEach(row -> row.children().forEach(child -> all.add((AbstractWidget) child)));
            } else {
                all.add(widget);
            }
        }
        return all.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Presses the first button whose label starts with the text. */
    static void press(String label) {
        widgets(Button.class).stream().filter(button -> button.getMessage().getString().startsWith(label))
                .findFirst().orElseThrow(() -> new AssertionError("No button " + label + " in " + drawn()))
                .onPress();
    }

    static List<String> drawn() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        shown().extractRenderState(graphics, 0, 0, 0);
        return graphics.drawn();
    }

    static boolean shows(String text) {
        return drawn().stream().anyMatch(line -> line.contains(text));
    }
}
