package norterex;

import java.util.Comparator;

/** Orders table rows by their cell texts. */
interface CellComparator extends Comparator<String> {
}
