// Stand-in for Minecraft: a namespaced id.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier tryParse(String id) {
        int colon = id.indexOf(':');
        Identifier result = colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
        // An empty namespace or path gives null here; Minecraft keeps the default namespace when
        // the colon comes first and accepts an empty path.
        return result.namespace.matches("[a-z0-9_.-]+") && result.path.matches("[a-z0-9_./-]+") ? result : null;
    }
    public static Identifier parse(String id) {
        Identifier result = tryParse(id);
        if (result == null) throw new IllegalArgumentException("Malformed id " + id);
        return result;
    }
    /**
     * Neither factory checks its parts here; Minecraft rejects characters outside the allowed sets
     * with an exception.
     */
    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }
    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }
    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
}
