package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A place repository settings were read from.
 */
public interface SettingsSource {
	/** The .git directories whose settings came from here. */
	@NotNull
	Iterable<File> getGitDirs();
}
