package net.minecraft.resources;

/** Stand-in for Minecraft's namespaced id, such as {@code minecraft:feather}. */
public record Identifier(String namespace, String path) {

    /** Parses {@code namespace:path}; a bare path is in the minecraft namespace. Throws on a malformed id. */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Not a valid id: " + id);
        }
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
