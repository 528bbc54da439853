package norterex;

import java.io.File;

/**
 * A repository stored in a directory of the file system.
 */
public interface FileRepository {
	File getDirectory();
}
