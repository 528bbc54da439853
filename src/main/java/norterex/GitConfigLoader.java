package norterex;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;

public class GitConfigLoader {

    private static final Logger2 log = LoggerFactory.getLogger("norterex.config");

    /**
     * Loads the git global configuration
     *
     * @param fs the file system to use
     *
     * @return a new FileBasedConfig.
     */
    @SneakyThrows
    public static FileBasedConfig loadGlobalConfig(final FS fs) {
        // Configs are chained super, then system, then user. Each one is opened with the previous
        // one as its base, so later files override earlier ones.
        FileBasedConfig config = null;

        try {
            config = SystemReader.getInstance().openJGitConfig(null, fs);
            config.load();
        } catch (IOException | ConfigInvalidException e) {
            log.info(e.getMessage(), e);
        }
        config = SystemReader.getInstance().openSystemConfig(config, fs);
        config.load();

        config = SystemReader.getInstance().openUserConfig(config, fs);
        config.load();
        return config;
    }

    /**
     * Loads the git global configuration and the git repository configuration
     *
     * @param file the directory in which to look for the repository config file
     * @param fs the file system to use
     *
     * @return a new FileBasedConfig.
     */
    @NotNull
    @SneakyThrows
    public static FileBasedConfig loadRepositoryConfig(@NotNull File file, FS fs) {
        FileBasedConfig config;

        try {
            config = loadGlobalConfig(fs);
            File gitDir = JGitRepository.findRepositoryDir(file, fs);
            // Without a repository, the global chain alone is returned.
            if(gitDir != null) {
                File workDir = JGitRepository.getCommonDir(gitDir);
                // The repository config is layered over the global chain. It is read from the
                // "config" file in the folder gitDirOf returns.
                config = new FileBasedConfig(config, new File(workDir, "config"), fs);
                config.load();
            }
        } catch (IOException | ConfigInvalidException e) {
            // Load errors here surface as OperationException, including IOException thrown sneakily by
            // loadGlobalConfig.
            throw new OperationException(e);
        }

        return config;
    }
}
