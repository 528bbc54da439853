/*
 * Static list helpers that remove every equal element, sort into a new list, and take an
 * unmodifiable snapshot.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ListUtil
{
    private ListUtil()
    {
    }

    /** Removes every element equal to the given one. */
    static void removeAll(List<?> list, Object element)
    {
        // Equality comes from equals via the singleton's contains, and passing null removes every
        // null element.
        list.removeAll(Collections.singleton(element));
    }

    static <T> List<T> sorted(Collection<? extends T> items, Comparator<? super T> comparator)
    {
        List<T> list = new ArrayList<T>(items);
        list.sort(comparator);
        return list;
    }

    static <T> List<T> immutable(List<? extends T> list)
    {
        // Copying first means later changes to the source list do not show through the returned
        // view.
        return Collections.unmodifiableList(new ArrayList<T>(list));
    }
}
