package norterex;

/**
 * Whether a file-table row is shown, and if not, the filter that hides it.
 */
public enum Visibility {
	visible,
	invisible_unchanged,
	invisible_modified,
	invisible_ignored
}
