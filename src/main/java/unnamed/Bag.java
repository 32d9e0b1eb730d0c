package unnamed;

import java.util.Vector;

/**
 * The player's item bag: one entry per item name. Adding an item merges it into the stack with the
 * same name (Item.setQuantity keeps a stack at 99 at most); using one lowers the stack by one and
 * drops the entry when it reaches 0.
 */
public final class Bag extends Vector {
    public Bag(int capacity) {
        super(capacity);
    }

    /**
     * First entry with the given name, or null.
     */
    public final Item find(String name) {
        for (int i = 0; i < size(); i++) {
            Item item = (Item) elementAt(i);
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A new name stores the given object itself; a known name only raises the held stack, and the
     * passed item is not kept.
     */
    public final void add(Item item) {
        Item held = find(item.getName());
        if (held == null) {
            addElement(item);
        } else {
            held.setQuantity(held.getQuantity() + item.getQuantity());
        }
    }

    /**
     * Expects an item held in this bag. Only a quantity that lands exactly on 0 removes the entry.
     */
    public final void consume(Item item) {
        item.setQuantity(item.getQuantity() - 1);
        if (item.getQuantity() == 0) {
            removeElement(item);
        }
    }
}
