/*
 * Reads boolean and enum settings from a JGit repository's configuration by section and name, with
 * a caller-supplied default, and supplies the FS abstraction.
 */
package norterex;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;

public interface GitConfigLookup {

    boolean getBooleanConfig(Repository config, String section, String name, boolean defaultValue);

    Enum getEnumConfig(Repository config, String section, String name,
                              Enum defaultValue);

    /**
     * Get the file system abstraction to use.
     */
    FS getFileSystem();
}
