/*
 * First-in-first-out queue built on an ArrayList: offer appends at the end, and every read or
 * removal works on index 0.
 */
package app.core;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class ListQueue<T> extends ArrayList<T> implements Queue<T> {
    public boolean offer(T item) {
        return add(item);
    }

    public T poll() {

        // An empty queue gives null here and in peek, whereas element and remove() throw
        // NoSuchElementException; removing index 0 shifts all later items left.
        return isEmpty() ? null : remove(0);
    }

    public T peek() {
        return isEmpty() ? null : get(0);
    }

    public T element() {
        if (isEmpty()) {
            throw new NoSuchElementException();
        }
        return get(0);
    }

    public T remove() {
        if (isEmpty()) {
            throw new NoSuchElementException();
        }
        return remove(0);
    }

    public final int size() {
        return super.size();
    }

    public final T remove(int index) {
        return super.remove(index);
    }
}
