package norterex;

import java.util.Comparator;

/** How table cell texts are ordered. */
enum CompareMode {
	DEFAULT(NaturalOrder.INSTANCE);

	final Comparator<String> order;

	CompareMode(Comparator<String> order) {
		this.order = order;
	}
}
