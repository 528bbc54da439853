/*
 * Orders dated items by their dates through one shared stateless instance. compare casts both
 * arguments to DatedItem, so any other type throws ClassCastException.
 */
package norterex;

import java.util.Comparator;

public final class DateComparator implements Comparator {
    public static final DateComparator INSTANCE = new DateComparator();

    private DateComparator() {
    }

    public int compareByDate(DatedItem first, DatedItem second) {
        return Objects2.compare(first.getDate(), second.getDate());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDate((DatedItem) o1, (DatedItem) o2);
    }
}
