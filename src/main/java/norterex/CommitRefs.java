/*
 * Immutable value pairing an optional commit with a list of items. It has value-based equality and
 * a shared EMPTY instance with no commit and no items.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitRefs {

	public static final CommitRefs EMPTY = new CommitRefs(null, Collections.emptyList());

	@Nullable
	private final Commit ref;
	@NotNull
	private final List items;

	public CommitRefs(@Nullable Commit ref, @NotNull List items) {
		this.ref = ref;
		// The list is copied, so later changes to the caller's list don't alter this value or its
		// hash.
		this.items = new ArrayList<>(items);
	}

	@Override
	public int hashCode() {
		// A null ref contributes 0, so values without a commit still hash.
		return ((ref != null) ? ref.hashCode() : 0) ^ items.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Requires the exact same class, so a subclass instance never equals a CommitRefs.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}

		final CommitRefs another = (CommitRefs)obj;
		return Objects2.equal(ref, another.ref) && Objects2.equal(items, another.items);
	}

	public Commit getRef() {
		return ref;
	}

	@NotNull
	public List getItems() {
		// Callers get a read-only view; modifying it throws UnsupportedOperationException.
		final List result = Collections.unmodifiableList(items);
		return result;
	}
}
