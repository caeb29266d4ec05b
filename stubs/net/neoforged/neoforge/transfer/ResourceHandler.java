// Stand-in for NeoForge: moves resources in and out of indexed slots.
package net.neoforged.neoforge.transfer;

public interface ResourceHandler<T> {
    int size();
    T getResource(int index);
    long getAmountAsLong(int index);
    /** Puts up to amount in, returning how much went in. */
    int insert(T resource, int amount);
    /** Takes up to amount out, returning how much came out. */
    int extract(T resource, int amount);
}
