package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A part of a commit row's label: a ref pointing at the commit, or a descriptor with a text.
 * Implementations override the names they have; each name defaults to its counterpart, and the
 * flags default to false.
 */
public interface CommitLabelPart {

	@NotNull
	default String getDisplayName() {
		return getDescription();
	}

	@NotNull
	default String getFullName() {
		return getLongDescription();
	}

	@NotNull
	default String getDescription() {
		return getDisplayName();
	}

	@NotNull
	default String getLongDescription() {
		return getFullName();
	}

	/**
	 * The key parts are sorted by.
	 */
	@NotNull
	default String getName() {
		return getDisplayName();
	}

	default boolean isHead() {
		return false;
	}

	default boolean isPrimary() {
		return isHead();
	}

	default boolean isTag() {
		return false;
	}

	default boolean isSupportsCommercial() {
		return false;
	}

	default boolean isTrial() {
		return false;
	}

	default boolean isEvaluation() {
		return false;
	}
}
