package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's cycle button: each press moves to the next value and reports it. */
public class CycleButton<T> extends AbstractWidget {

    private final Component label;
    private final List<T> values;
    private final Function<T, Component> names;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component label, List<T> values,
            Function<T, Component> names, int index, OnValueChange<T> onValueChange) {
        super(x, y, width, height, label);
        this.label = label;
        this.values = values;
        this.names = names;
        this.index = index;
        this.onValueChange = onValueChange;
        showValue();
    }

    /** On and off, starting at the value given. */
    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<>(List.of(true, false),
                on -> Component.translatable(on ? "options.on" : "options.off"), initial ? 0 : 1);
    }

    public T getValue() {
        return values.get(index);
    }

    public void onPress() {
        if (active) {
            // This always steps forward and wraps; the game's cycle button steps back while Shift
            // is held.
            index = (index + 1) % values.size();
            showValue();
            onValueChange.onValueChange(this, getValue());
        }
    }

    private void showValue() {
        setMessage(Component.translatable("options.generic_value", label, names.apply(getValue())));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final List<T> values;
        private final Function<T, Component> names;
        private final int initial;

        private Builder(List<T> values, Function<T, Component> names, int initial) {
            this.values = values;
            this.names = names;
            this.initial = initial;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, label, values, names, initial, onValueChange);
        }
    }
}
