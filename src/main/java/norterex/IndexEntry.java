package norterex;

import java.util.Objects;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The index side of a file's status: its state against HEAD, its staged blob and, for an unmerged
 * file, which stages exist.
 */
public final class IndexEntry {

	@NotNull
	private final IndexState state;
	@Nullable
	private final ObjectId objectId;
	@Nullable
	private final ConflictInfo conflict;

	public IndexEntry(@NotNull IndexState state, @Nullable ObjectId objectId, @Nullable ConflictInfo conflict) {
		this.state = state;
		this.objectId = objectId;
		this.conflict = conflict;
	}

	public static boolean same(@Nullable IndexEntry a, @Nullable IndexEntry b) {
		return Objects.equals(a, b);
	}

	@NotNull
	public IndexState getState() {
		return state;
	}

	@Nullable
	public ObjectId getObjectId() {
		return objectId;
	}

	@Nullable
	public ConflictInfo getConflict() {
		return conflict;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IndexEntry)) {
			return false;
		}
		IndexEntry other = (IndexEntry) o;
		return state == other.state && Objects.equals(objectId, other.objectId) && conflict == other.conflict;
	}

	@Override
	public int hashCode() {
		return Objects.hash(state, objectId, conflict);
	}

	@Override
	public String toString() {
		return state + (conflict != null ? " " + conflict : "") + (objectId != null ? " " + objectId.name() : "");
	}
}
