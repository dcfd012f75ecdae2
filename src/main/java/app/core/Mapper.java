/*
 * Base class for one-way converters: subclasses supply map for a single element, and mapAll
 * applies it to each list element in order.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class Mapper<From, To> {

    public abstract To map(From from);

    public final List<To> mapAll(List<? extends From> list) {
        Intrinsics.checkNotNullParameter(list, "");
        Iterable iterable = list;
        Intrinsics.checkNotNullParameter(iterable, "");
        Iterator it = iterable.iterator();
        // The output list is sized to the input size, or to 10 when the iterable is not a
        // Collection; an empty input gives an empty list.
        ArrayList arrayList = new ArrayList(iterable instanceof Collection ? ((Collection) iterable).size() : 10);
        while (it.hasNext()) {
            arrayList.add(map((From) it.next()));
        }
        return arrayList;
    }
}
