/*
 * Copies a collection into an insertion-ordered set, dropping later duplicates.
 */
package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

final class SetUtils {
	private SetUtils() {
	}

	static <T> Set<T> copy(Collection<T> items) {
		return new LinkedHashSet<>(items);
	}
}
