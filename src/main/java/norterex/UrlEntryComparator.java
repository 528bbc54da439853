/*
 * Orders remote entries by their display string of name and URL.
 */
package norterex;

import java.util.Comparator;

final class UrlEntryComparator implements Comparator<UrlEntry> {

	@Override
	public int compare(UrlEntry one, UrlEntry two) {
		return Objects2.compare(one.getDisplayName(), two.getDisplayName());
	}
}
