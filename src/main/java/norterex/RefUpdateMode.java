package norterex;

/** How git reset moves HEAD, the index and the work tree. */
public enum RefUpdateMode {
	SOFT, MIXED, HARD;

	public String getOption() {
		return "--" + name().toLowerCase(java.util.Locale.ROOT);
	}
}
