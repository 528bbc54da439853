package norterex;

/**
 * An attributes file that applies below a directory, chained to the files of the directories above.
 */
final class ScopedAttributes {
	private final AttributesFile file;
	private final String prefix;
	private final ScopedAttributes parent;

	/** prefix is the directory's path, "" for the work tree root. */
	ScopedAttributes(AttributesFile file, String prefix, ScopedAttributes parent) {
		this.file = file;
		this.prefix = prefix;
		this.parent = parent;
	}

	/** Visits the attributes for the path, this file's first, then the parents'. */
	void apply(String path, AttributeVisitor visitor) {
		boolean inScope = prefix.isEmpty() || path.startsWith(prefix + "/");
		String relative = prefix.isEmpty() ? path : path.substring(Math.min(path.length(), prefix.length() + 1));
		if (inScope && !file.apply(relative, false, visitor)) {
			return;
		}
		if (parent != null) {
			parent.apply(path, visitor);
		}
	}
}
