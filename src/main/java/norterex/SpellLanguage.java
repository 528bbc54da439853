package norterex;

import java.io.File;

/** A language to check, e.g. en_US, and its .dic file (the .aff file lies beside it). */
final class SpellLanguage {
	private final String name;
	private final File dictionaryFile;

	SpellLanguage(String name, File dictionaryFile) {
		this.name = name;
		this.dictionaryFile = dictionaryFile;
	}

	String getName() {
		return name;
	}

	File getDictionaryFile() {
		return dictionaryFile;
	}
}
