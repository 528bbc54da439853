package norterex;

import java.io.File;

/**
 * Where a file table entry lives: the working tree its path is relative to.
 */
public interface EntryInfo {
	File getWorkTree();
}
