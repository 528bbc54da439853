package norterex;

/** A file type a file chooser offers, e.g. "Executables (*.exe)" for "*.exe". */
public final class FileTypeFilter {
	final String name;
	final String pattern;

	public FileTypeFilter(String name, String pattern) {
		this.name = name;
		this.pattern = pattern;
	}
}
