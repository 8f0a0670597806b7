package net.minecraft.network.chat;

/** Stand-in for Minecraft's chat component: text, literal or translated, that the game shows. */
public interface Component {

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    /** Text in the player's language, with its arguments put into the {@code %s} places. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    /** The text as shown, translated, with its siblings appended. */
    String getString();
}
