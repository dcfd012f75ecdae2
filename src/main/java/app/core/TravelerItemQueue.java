package app.core;

/**
 * Type checks make null and non-ItemRecord arguments answer as not found, returning false or -1
 * without touching the list.
 */
public final class TravelerItemQueue extends ListQueue<ItemRecord> {
    public final boolean contains(Object obj) {
        if (!(obj instanceof ItemRecord)) {
            return false;
        }
        return super.contains((ItemRecord) obj);
    }

    public final int indexOf(Object obj) {
        if (!(obj instanceof ItemRecord)) {
            return -1;
        }
        return super.indexOf((ItemRecord) obj);
    }

    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof ItemRecord)) {
            return -1;
        }
        return super.lastIndexOf((ItemRecord) obj);
    }

    public final boolean remove(Object obj) {
        if (!(obj instanceof ItemRecord)) {
            return false;
        }
        return super.remove((ItemRecord) obj);
    }
}
