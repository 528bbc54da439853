/*
 * Holds a Git user name and email, read from and written back to the user-level Git config through
 * JGit. mergeUserConfig must run before applyUserConfig. It loads the config and records in
 * hasStoredUser whether both values were present, and applyUserConfig writes only when that flag
 * is false. Failures to open or save the config are logged, not thrown.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;

public final class GitUserConfig {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.gitconfig");
    private String name;
    private String email;
    /**
     * True when the last load found both user.name and user.email. Every mergeUserConfig call
     * resets it.
     */
    private boolean hasStoredUser;

    public GitUserConfig() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean mergeUserConfig(@NotNull GitSettings2 gitSettings, boolean loadUserConfig, boolean changed, RepoLocation location) {
        if (gitSettings == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // All state is reset first. A call with loadUserConfig false therefore ends with name and
        // email null and returns false.
        this.name = null;
        this.email = null;
        this.hasStoredUser = false;
        if (loadUserConfig) {
            this.loadUserConfig(gitSettings);
            this.hasStoredUser = this.name != null && this.email != null;
        }

        // changedName and changedEmail are read after the fields are cleared, so here they are
        // null and mergeValue returns the loaded value for each.
        String storedName = this.name;
        String storedEmail = this.email;
        this.name = null;
        this.email = null;
        String changedName = this.name;
        String changedEmail = this.email;
        this.name = this.mergeValue(storedName, changedName);
        this.email = this.mergeValue(storedEmail, changedEmail);
        // Returns false early when a merged value is null although one of its inputs is set, which
        // mergeValue produces for two differing values.
        if (loadUserConfig && changed) {
            if (this.name == null && (storedName != null || changedName != null)) {
                return false;
            }

            if (this.email == null && (storedEmail != null || changedEmail != null)) {
                return false;
            }
        }

        // Otherwise true only when loading was requested and the config lacked user.name or
        // user.email. For example, a name set with no email gives true.
        return loadUserConfig && !this.hasStoredUser;
    }

    public void applyUserConfig(@NotNull GitSettings2 gitSettings, @NotNull Session session, boolean storeUserConfig, boolean storeLocal, GitSettings gitSettingsObj) {
        if (gitSettings == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (session == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (gitSettingsObj == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else {
            // A complete stored name and email pair is never overwritten from here.
            if (storeUserConfig && !this.hasStoredUser) {
                this.saveUserConfig(gitSettings);
            }
        }
    }

    private void saveUserConfig(GitSettings2 gitSettings) {
        FileBasedConfig config;
        try {
            // A failure to open the config is logged, and both the write and the email update are
            // skipped.
            config = JGitRepository.openUserConfig(GitExecutor.detectFileSystem(gitSettings.getGitExe()));
        } catch (IOException | ConfigInvalidException e) {
            log.warn("error loading user config", e);
            return;
        }

        // Name and email are written and then saved once. A failed save is only logged, and the
        // email update below still runs.
        this.setConfigValue("user", "name", this.name, config);
        this.setConfigValue("user", "email", this.email, config);

        try {
            config.save();
        } catch (IOException e) {
            log.warn("error saving " + config.getFile(), e);
        }

        // The application's email follows the one written.
        if (this.email != null) {
            AppInfo.setUserEmail(this.email);
        }

    }

    private void setConfigValue(String section, String key, String value, FileBasedConfig config) {
        // A value that StringUtils.isEmpty reports empty removes the key instead of writing an
        // empty string.
        if (StringUtils.isEmpty(value)) {
            config.unset(section, null, key);
        } else {
            config.setString(section, null, key, value);
        }

    }

    /**
     * A null side yields the other value, equal values yield stored, and differing values yield
     * null. For example, null and bob gives bob, bob and bob gives bob, and bob and ann gives
     * null.
     */
    private String mergeValue(String stored, String changed) {
        if (stored == null) {
            return changed;
        } else if (changed == null) {
            return stored;
        } else {
            return Objects2.equals((Object)stored, (Object)changed) ? stored : null;
        }
    }

    private void loadUserConfig(GitSettings2 gitSettings) {
        FileBasedConfig config;
        try {
            config = JGitRepository.openUserConfig(GitExecutor.detectFileSystem(gitSettings.getGitExe()));
        } catch (IOException | ConfigInvalidException e) {
            log.warn("error loading user config", e);
            return;
        }

        // JGit's getString returns null for a missing key, so an absent entry leaves that value
        // null.
        this.name = config.getString("user", null, "name");
        this.email = config.getString("user", null, "email");
    }
}
