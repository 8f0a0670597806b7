package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Stand-in for Minecraft's mutable component: a literal or translatable text, a colour and siblings. */
public final class MutableComponent implements Component {

    private final String text;
    /** Null for a literal, else the arguments of the translation key in {@link #text}. */
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** The colour it shows in, its own or else its first coloured sibling's; null for the colour it is drawn with. */
    public Integer color() {
        if (style != null) {
            return style.color;
        }
        return siblings.stream().filter(MutableComponent.class::isInstance)
                .map(sibling -> ((MutableComponent) sibling).color()).filter(color -> color != null)
                .findFirst().orElse(null);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(args == null ? text : Language.format(text, args));
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
