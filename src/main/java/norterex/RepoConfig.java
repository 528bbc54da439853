/*
 * Wraps a JGit stored config so boolean values can be set and then written out; changes stay in
 * memory until save.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.StoredConfig;

/**
 * A repository's config, changed and then saved.
 */
public final class RepoConfig {
	private final StoredConfig config;

	public RepoConfig(StoredConfig config) {
		this.config = config;
	}

	public void setBoolean(String section, String subsection, String name, boolean value) {
		config.setBoolean(section, subsection, name, value);
	}

	public void save() throws CommandException {
		try {
			config.save();
		}
		catch (IOException ex) {
			// An I/O failure while writing surfaces as a CommandException.
			throw CommandException.wrap(ex);
		}
	}
}
