package unnamed;

public final class QuestLog {

    private int capacity;
    private SynchronizedMap items;

    public QuestLog(int maxCapacity) {
        items = new SynchronizedMap();
        // The requested capacity is ignored; this always holds at most 4 items.
        capacity = 4;
    }

    public final int size() {
        return items.size();
    }

    public final Objective getItemAt(int slot) {
        return (Objective) items.valueAt(slot);
    }

    public final Objective findQuest(String itemName) {
        return (Objective) items.get(itemName);
    }

    /**
     * Returns 0 on success, 1 when full, 2 when the map refuses the key.
     */
    public final int addQuest(Objective item) {
        if (items.size() >= capacity) return 1;
        if (items.put(item.name, item) == false) return 2;
        else return 0;
    }

    /**
     * Writes the count first, then each item's fields in a fixed order that loading must match.
     */
    public final void save(ByteWriter byteWriter) {
        try {
            byteWriter.writeInt(items.size());
            for (int i = 0; i < items.size(); i++) {
                Objective item = (Objective) items.valueAt(i);
                byteWriter.writeInt(item.kind);
                byteWriter.writeUTF(item.name);
                byteWriter.writeInt(item.getStage());
                byteWriter.writeUTF(item.description);
                byteWriter.writeUTF(item.hint);
                item.writeExtra(byteWriter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
