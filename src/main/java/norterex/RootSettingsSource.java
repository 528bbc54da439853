package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of repository roots kept in NorteRex's own settings (the legacy place, converted to
 * .git/norterex.config at startup).
 */
public final class RootSettingsSource implements SettingsSource {
	private final List<File> gitDirs = new ArrayList<>();

	public void add( @NotNull File gitDir ) {
		gitDirs.add( gitDir );
	}

	@NotNull
	@Override
	public Iterable<File> getGitDirs() {
		return gitDirs;
	}
}
