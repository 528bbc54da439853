/*
 * Implements FsOperations by probing the real filesystem. Boolean config lookups are delegated to
 * a GitConfigLookup, which also supplies the JGit FS. Support for the executable bit and for hard
 * links is tested by creating and removing temporary files in the given folder, and probe failures
 * are logged and reported as false.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;

import org.jetbrains.annotations.NotNull;

public class SvnFileSystem implements FsOperations {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.svn");

    private final GitConfigLookup configLookup;

    public SvnFileSystem(@NotNull GitConfigLookup configLookup) {
        super();
        this.configLookup = configLookup;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * The checked OperationException is rethrown unchecked, wrapped by CommandException, because the
     * override declares no checked exceptions.
     */
    @Override
    public boolean execute(RepoMonitor repoMonitor, String section,
                           String x, boolean plat) {
        try {
            return this.configLookup.getBooleanConfig(repoMonitor.getRepository(), section, x, plat);
        } catch (Exception exx) {
            throw sneakyThrow(CommandException.wrap(exx));
        }
    }

    @Override
    public org.eclipse.jgit.util.FS getFS() {
        return this.configLookup.getFileSystem();
    }

    /**
     * Tests whether the folder keeps the executable bit: a temp file is made executable and read
     * back, and both steps must succeed. The folder must be a directory.
     */
    @Override
    public boolean supportsFileCheck(File folder) {
        Assertions.check(folder.isDirectory());
        try {
            File test = FileList.createTempFile("norterex", null, folder);
            boolean b = FileUtils.setExecutable(test, true) && FileUtils.isExecutable(test);
            FileList.delete(test);
            return b;
        } catch (IOException | OperationException exx) {
            LOG.warn(exx.getMessage(), exx);
            return false;
        }
    }

    /**
     * Creates one temp file, frees a second temp name, links that name to the first file and
     * checks that both paths resolve to the same file. A filesystem without link support raises
     * one of the caught exceptions and gives false.
     */
    @Override
    public boolean supportsHardLink(File folder) {
        Assertions.check(folder.isDirectory());
        File src = null;
        File dst = null;
        try {
            src = FileList.createTempFile("norterex", null, folder);
            dst = FileList.createTempFile("norterex", null, folder);
            // Files.createLink fails if the target already exists, so the reserved name is removed
            // first.
            FileList.delete(dst);
            Files.createLink(dst.toPath(), src.toPath());
            return Files.isSameFile(dst.toPath(), src.toPath());
        } catch (IOException | InvalidPathException | UnsupportedOperationException exx) {
            LOG.warn(exx.getMessage(), exx);
            return false;
        } finally {
            // Both files are removed whatever happened; File.delete on an already missing file
            // just returns false.
            if (dst != null) {
                dst.delete();
            }
            if (src != null) {
                src.delete();
            }
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the wrapped exception leaves execute without being
        // declared.
        throw (T) thrown;
    }
}
