// Stand-in for Minecraft: a registry is a map from ids to values.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> values = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    public ResourceKey<? extends Registry<T>> key() { return key; }
    public <V extends T> V register(Identifier id, V value) {
        if (values.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate id " + id);
        keys.put(value, id);
        return value;
    }
    public Identifier getKey(T value) { return keys.get(value); }
    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(values.get(id)); }
    public boolean containsKey(Identifier id) { return values.containsKey(id); }
    /**
     * Gives null for an unknown id, also in BLOCK, ITEM and ENTITY_TYPE, where Minecraft's
     * defaulted registries give their default entry instead.
     */
    public T getValue(Identifier id) { return values.get(id); }
    public Holder<T> wrapAsHolder(T value) { return () -> value; }
    public Map<Identifier, T> entries() { return values; }
}
