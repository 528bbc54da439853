/*
 * Orders named entries by comparing their names with Objects2.compare.
 */
package norterex;

import java.util.Comparator;

final class NameComparator implements Comparator<NamedEntry> {

	public int compare(NamedEntry first, NamedEntry second) {
		return Objects2.compare(first.getName(), second.getName());
	}
}
