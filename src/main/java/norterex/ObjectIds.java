package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts between JGit object ids and Commit ids.
 */
public final class ObjectIds {

	private ObjectIds() {
	}

	public static boolean isValid(@Nullable String text) {
		return text != null && ObjectId.isId(text.trim());
	}

	/**
	 * Parses a full hex id; surrounding whitespace such as the newline of a ref file is ignored.
	 */
	@NotNull
	public static Commit parse(@NotNull String text) {
		return new Commit(ObjectId.fromString(text.trim()));
	}

	@NotNull
	public static Commit parseCommit(@NotNull String text) {
		return parse(text);
	}

	@Nullable
	public static Commit toCommit(@Nullable AnyObjectId id) {
		if (id == null || id instanceof Commit) {
			return (Commit) id;
		}
		return new Commit(id);
	}

	@Nullable
	public static Commit of(@Nullable AnyObjectId id) {
		return toCommit(id);
	}

	@Nullable
	public static Commit fromObjectId(@Nullable AnyObjectId id) {
		return toCommit(id);
	}

	@Nullable
	public static ObjectId toObjectId(@Nullable Commit commit) {
		return commit;
	}
}
