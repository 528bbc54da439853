/*
 * These are the match modes of the search field. toString gives the label the UI shows, while
 * write and read store a mode in settings by its constant name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** How the file table's search field matches names. */
public enum SearchPatternType {
	DEFAULT("Simple text"), WILDCARD("Wildcards (* and ?)"), REGEX("Regular expression");

	private final String label;

	SearchPatternType(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Only name() is stored, so the display labels can change without breaking saved values.
	 */
	public static void write(@NotNull SettingsWriter writer, @NotNull String key, @NotNull SearchPatternType type) {
		writer.writeString(key, type.name());
	}

	/** An unknown or missing value gives the default. */
	public static SearchPatternType read(@NotNull SettingsReader reader, @NotNull String key, SearchPatternType defaultValue) {
		// A missing key gives null, which matches no name, so the loop falls through to
		// defaultValue.
		String name = reader.readString(key, null);
		for (SearchPatternType type : values()) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		return defaultValue;
	}
}
