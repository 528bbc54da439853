package norterex;

import java.io.File;

/**
 * Recognizes Mercurial repositories by their .hg directory.
 */
public final class HgRepository {
	public static final File HG_DIR = new File(".hg");

	public static boolean isRepository(File directory) {
		return new File(new File(directory, HG_DIR.getName()), "requires").isFile();
	}
}
