package norterex;

import java.io.File;

/** A repository by its root directory; it is its own key. */
public final class RepositoryInfo implements ContentKey {
	private final File root;

	public RepositoryInfo(File root) {
		this.root = root;
	}

	@Override
	public File getDirectory() {
		return root;
	}

	public ContentKey getId() {
		return this;
	}

	public File getRoot() {
		return root;
	}

	public File getRootDirectory() {
		return root;
	}
}
