/*
 * ListQueue of ItemRecord whose Object-typed lookups and removal check the element type before
 * delegating to the list.
 */
package app.core;

public final class TravelerItemQueue extends ListQueue<ItemRecord> {
    public final boolean contains(Object element) {
        // Anything that is not an ItemRecord, null included, short-circuits to false here or to -1
        // in the index methods, even if the list holds a null.
        if (!(element instanceof ItemRecord)) {
            return false;
        }
        return super.contains(element);
    }

    public final int indexOf(Object element) {
        if (!(element instanceof ItemRecord)) {
            return -1;
        }
        return super.indexOf(element);
    }

    public final int lastIndexOf(Object element) {
        if (!(element instanceof ItemRecord)) {
            return -1;
        }
        return super.lastIndexOf(element);
    }

    public final boolean remove(Object element) {
        if (!(element instanceof ItemRecord)) {
            return false;
        }
        return super.remove(element);
    }
}
