// Stand-in for Minecraft: the key of a registry or of an entry in one.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(ResourceKey<?> registry, Identifier location) { return new ResourceKey<>(registry.location(), location); }
    public static <T> ResourceKey<T> createRegistryKey(Identifier location) { return new ResourceKey<>(Identifier.withDefaultNamespace("root"), location); }
}
