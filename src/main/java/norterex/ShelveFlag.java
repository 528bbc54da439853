package norterex;

import java.io.File;

/** States of a working tree that the shelve actions check, read from the .hg directory. */
enum ShelveFlag {
	/** A Mercurial working tree, which can shelve. */
	SUPPORTED(".hg"),
	/** An unshelve stopped on conflicts and waits to be continued or aborted. */
	UNSHELVING(".hg/shelvedstate");

	private final String path;

	ShelveFlag(String path) {
		this.path = path;
	}

	boolean appliesTo(EntryBase entry) {
		return new File(entry.getFile(), path).exists();
	}
}
