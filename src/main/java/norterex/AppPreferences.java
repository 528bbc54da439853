package norterex;

import java.io.File;
import java.util.List;

/**
 * The application's preferences that opening and creating repositories use.
 */
public interface AppPreferences {
	interface InitPreferences {
		/** The template directory for git init, or null. */
		String getTemplateDirectory();
	}

	InitPreferences getInitPreferences();

	List<File> getRecentDirectories();

	/** The folder new repositories go in, or null. */
	File getDefaultDirectory();

	void addRecentDirectory(File directory);
}
