package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Remembers the repository last chosen from a list.
 */
public interface ItemSource {
	File getLastRepositoryPath();

	void setLastRepositoryPath(@NotNull File path);
}
