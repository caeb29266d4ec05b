// Stand-in for Minecraft: a count of an item.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    boolean charged;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item.asItem(); this.count = count; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }
    public ItemStack copy() { return copyWithCount(count); }
    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, n);
        copy.charged = charged;
        return copy;
    }
    public ItemUseAnimation getUseAnimation() { return getItem().getUseAnimation(this); }
    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    /**
     * Only count, item and the charged flag are compared; Minecraft's matches compares all data
     * components.
     */
    public static boolean matches(ItemStack a, ItemStack b) { return a == b || a.getCount() == b.getCount() && isSameItem(a, b) && a.charged == b.charged; }
    @Override public String toString() { return getCount() + " " + getItem(); }
}
