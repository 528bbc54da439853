package norterex;

import java.io.File;

/**
 * Holds directories locked while a command works in them.
 */
public interface FileLocker {
	void unlock(File directory);
}
