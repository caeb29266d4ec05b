// Stand-in for Minecraft: a map of named values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void put(String key, CompoundTag tag) { values.put(key, tag); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void remove(String key) { values.remove(key); }
    public boolean contains(String key) { return values.containsKey(key); }
    public CompoundTag getCompoundOrEmpty(String key) { return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }
    /**
     * Reads only a value put with putInt; Minecraft converts any numeric tag, so a value put with
     * putDouble gives a number there but the fallback here.
     */
    public int getIntOr(String key, int fallback) { return values.get(key) instanceof Integer v ? v : fallback; }
    public boolean getBooleanOr(String key, boolean fallback) { return values.get(key) instanceof Boolean v ? v : fallback; }
    public double getDoubleOr(String key, double fallback) { return values.get(key) instanceof Double v ? v : fallback; }
    public String getStringOr(String key, String fallback) { return values.get(key) instanceof String v ? v : fallback; }
}
