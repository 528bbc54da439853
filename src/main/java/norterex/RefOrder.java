package norterex;

import java.util.Comparator;

/** Orders of refs. */
final class RefOrder {
	/** By short name, ignoring case. */
	static final Comparator<Branch> BY_NAME = (a, b) -> a.getShortName().compareToIgnoreCase(b.getShortName());
}
