/*
 * Reads and writes git settings for one repository across three JGit configs. The repository
 * config and norterex.config are opened with NoExecFileSystem, and each of the three is loaded on
 * its own. Getters mostly read the repository file and fall back to the global file or to the
 * static PullPreferences given to setDefaults. The boolean getters may also add missing keys to
 * the in-memory configs. Setters change only memory until save or saveRebaseSetting writes to
 * disk. getPullType combines branch, repository and global settings into a MergeType.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.CoreConfig.AutoCRLF;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps three configs: the repository's config, norterex.config in the same directory, and the
 * global config. Reads mostly prefer the repository value over the global one.
 */
public final class RepositoryConfig
{
  /**
   * Shared by all instances. isPruneDuringFetch, the submodule getters, setEncoding with
   * saveAsDefaults, save(true) and getEncoding (when the repository has no gui.encoding) call into
   * it, so setDefaults must run before them.
   */
  private static PullPreferences defaultProvider;

  public static final Logger2 LOG = LoggerFactory.getLogger("norterex.config");

  private final FileBasedConfig repoConfig;
  private final FileBasedConfig norterexConfig;
  private final FileBasedConfig globalConfig;

  public static void setDefaults(PullPreferences provider)
  {
    defaultProvider = provider;
  }

  @NotNull
  public static RepositoryConfig open(File gitDir, FS gitFs) throws OperationException
  {
    // Resolves the git directory through JGitRepository.getGitDir first; unlike get, the caller's
    // FS is used to locate the global config.
    return load(JGitRepository.getGitDir(gitDir), gitFs);
  }

  /**
   * The settings of the repository whose git directory is gitDir.
   */
  @NotNull
  public static RepositoryConfig get(File workTree, File gitDir)
  {
    // The global config is located with FS.DETECTED.
    return load(gitDir, FS.DETECTED);
  }

  @NotNull
  @SneakyThrows
  public static RepositoryConfig load(File repoDir, FS gitFs)
  {
    FileBasedConfig repoConfig = new FileBasedConfig(new File(repoDir, "config"), new NoExecFileSystem());
    FileBasedConfig norterexConfig = new FileBasedConfig(new File(repoDir, "norterex.config"), new NoExecFileSystem());

    FileBasedConfig globalConfig;
    try
    {
      globalConfig = JGitRepository.getGlobalConfig(gitFs);
    }
    catch (IOException | ConfigInvalidException ex)
    {
      throw new OperationException(ex);
    }

    // A load failure is only logged, and the other files are still loaded. For example, an
    // invalid repository config stays empty in memory while norterex.config and the global config load.
    try
    {
      loadConfig(repoConfig);
    }
    catch (OperationException ex)
    {
      LOG.error(ex.getMessage());
    }
    try
    {
      loadConfig(norterexConfig);
    }
    catch (OperationException ex)
    {
      LOG.error(ex.getMessage());
    }
    try
    {
      loadConfig(globalConfig);
    }
    catch (OperationException ex)
    {
      LOG.error(ex.getMessage());
    }

    return new RepositoryConfig(repoConfig, norterexConfig, globalConfig);
  }

  private RepositoryConfig(
    FileBasedConfig repoConfig,
    FileBasedConfig norterexConfig,
    FileBasedConfig globalConfig)
  {
    this.repoConfig = repoConfig;
    this.norterexConfig = norterexConfig;
    this.globalConfig = globalConfig;
  }

  public String getLineEnding()
  {
    // The repository core.eol wins; the global file is read only when the repository has none, and
    // null comes back if neither sets it.
    String eol = repoConfig.getString("core", null, "eol");

    if (eol != null)
    {
      return eol;
    }

    return globalConfig.getString("core", null, "eol");
  }

  public AutoCRLF getAutoCrlf()
  {
    try
    {
      // The global core.autocrlf, or FALSE when absent, is the default for the repository lookup;
      // an unparseable value in either file makes the method return null.
      return repoConfig.getEnum(
        "core",
        null,
        "autocrlf",
        globalConfig.getEnum("core", null, "autocrlf", AutoCRLF.FALSE));
    }
    catch (IllegalArgumentException ex)
    {
      return null;
    }
  }

  /**
   * Returns true when pull settings already exist in git form. Otherwise converts a legacy
   * fetch.pull into pull.rebase and saves the repository and norterex files. Returns false if
   * nothing was found.
   */
  @SneakyThrows
  public boolean migrateLegacyPullSettings()
  {
    if (parsePullMergeType(repoConfig) != null || parsePullMergeType(globalConfig) != null)
    {
      return true;
    }

    // A repository branch.autosetuprebase also counts as configured, because getPullType honours
    // it before the global pull.rebase.
    if (repoConfig.getString("branch", null, "autosetuprebase") != null)
    {
      return true;
    }

    String legacyMergeType = norterexConfig.getString("fetch", null, "pull");
    MergeType mergeType = (MergeType) NamedConstant.fromName(legacyMergeType, MergeType.class);
    if (mergeType != null)
    {
      // Only REBASE maps to pull.rebase=true; for example, fetch.pull=merge-commit writes
      // pull.rebase=false into the repository config.
      setPullRebase(mergeType == MergeType.REBASE);
      // save(false) writes only the repository and norterex files and leaves the global file
      // alone.
      save(false);
      return true;
    }

    return false;
  }

  @Nullable
  public MergeType getPullType(@Nullable Branch branch, @Nullable Branch tracking)
  {
    // First, a branch with its own section and rebase=true forces REBASE; any other value, false
    // included, falls through to the repository-wide checks.
    if (branch != null
      && repoConfig.getNames("branch", branch.getName()).size() > 0
      && "true".equals(repoConfig.getString("branch", branch.getName(), "rebase")))
    {
      return MergeType.REBASE;
    }

    // Second, the repository pull.rebase: true or preserve give REBASE, and any other value gives
    // MERGE_COMMIT.
    MergeType mergeType = parsePullMergeType(repoConfig);
    if (mergeType != null)
    {
      return mergeType;
    }

    // Third, branch.autosetuprebase chooses between REBASE and the legacy default from
    // getDefaultMergeType.
    String autoSetup = repoConfig.getString("branch", null, "autosetuprebase");
    if (autoSetup != null)
    {
      boolean fetch = false;
      if ("always".equals(autoSetup))
      {
        fetch = true;
      }
      else if ("true".equals(autoSetup))
      {
        // Example: autosetuprebase=true with a tracking branch for which isRemote(true) holds
        // gives REBASE, while a local tracking branch gives getDefaultMergeType; a null tracking
        // branch counts as a match.
        if (tracking == null || tracking.isRemote(true))
        {
          fetch = true;
        }
      }
      else if ("local".equals(autoSetup))
      {
        // local matches only an absent or local tracking branch.
        if (tracking == null || tracking.isLocal())
        {
          fetch = true;
        }
      }

      if (fetch)
      {
        return MergeType.REBASE;
      }
      else
      {
        // An unrecognised autosetuprebase value, such as never, also ends here.
        return getDefaultMergeType();
      }
    }
    else
    {
      // Fourth, the global pull.rebase is consulted only when autosetuprebase is absent, so a
      // repository autosetuprebase shadows it; the result is null if the global file has no
      // pull.rebase.
      return parsePullMergeType(globalConfig);
    }
  }

  public boolean isFetchTags()
  {
    // Only the exact string true counts; setFetchTags(false) removes the key instead of writing
    // false.
    return "true".equals(norterexConfig.getString("fetch", null, "tags"));
  }

  @NotNull
  public MergeType requirePullType(@Nullable Branch branch, @Nullable Branch tracking) throws OperationException
  {
    // A null result comes only from the last step, when the global file lacks pull.rebase, because
    // getDefaultMergeType never returns null.
    MergeType type = getPullType(branch, tracking);
    if (type != null)
    {
      return type;
    }

    throw new OperationException("Fetch merge type not specified.");
  }

  @SneakyThrows
  public void saveRebaseSetting()
  {
    // With no branch, the per-branch check is skipped and an autosetuprebase of true or local
    // counts as a match, because tracking is null.
    MergeType type = getPullType((Branch) null, (Branch) null);

    // Any result other than REBASE, null included, writes false; the global file is then saved at
    // once.
    setValue(globalConfig, "pull", null, "rebase", type == MergeType.REBASE ? "true" : "false");

    try
    {
      globalConfig.save();
    }
    catch (IOException ex)
    {
      throw new OperationException(ex);
    }
  }

  public String getEncoding()
  {
    // When the repository has no gui.encoding, the default encoding is copied into the in-memory
    // repository config, where a later save persists it; if the default is also null, null is
    // returned.
    if (!hasSetting(repoConfig, "gui", "encoding"))
    {
      String value = defaultProvider.getTextEncoding();
      if (value != null)
      {
        setEncoding(value, false);
      }
    }

    return repoConfig.getString("gui", null, "encoding");
  }

  public void setEncoding(String encoding, boolean saveAsDefaults)
  {
    // A null encoding removes gui.encoding; with saveAsDefaults the value also goes into the
    // shared PullPreferences.
    setValue(repoConfig, "gui", null, "encoding", encoding);

    if (saveAsDefaults)
    {
      defaultProvider.setTextEncoding(encoding);
    }
  }

  public String getUserName()
  {
    // Reads the repository value only; the global name is read separately through
    // getGlobalUserName.
    return getOptionalString(repoConfig, "user", "name");
  }

  public void setUserName(String userName, boolean persistDefaults)
  {
    // The (String) null is the subsection; with persistDefaults and a non-null name the value goes
    // to the global file and is removed from the repository file.
    setStringOption("user", (String) null, "name", userName, persistDefaults);
  }

  @Nullable
  public String getGlobalUserName()
  {
    return globalConfig.getString("user", null, "name");
  }

  public String getUserEmail()
  {
    return getOptionalString(repoConfig, "user", "email");
  }

  public void setUserEmail(String userEmail, boolean persistDefaults)
  {
    setStringOption("user", (String) null, "email", userEmail, persistDefaults);
  }

  @Nullable
  public String getGlobalUserEmail()
  {
    return globalConfig.getString("user", null, "email");
  }

  public String getGpgProgram(boolean defaults)
  {
    // defaults=true reads only the global file and false reads only the repository file, with no
    // fallback between them.
    return getScopedString(defaults, "gpg", "program");
  }

  public void setGpgProgram(String gpgProgram, boolean persistDefaults)
  {
    setStringOption("gpg", (String) null, "program", gpgProgram, persistDefaults);
  }

  public String getSigningKey(boolean defaults)
  {
    return getScopedString(defaults, "user", "signingKey");
  }

  public void setSigningKey(String key, boolean persistDefaults)
  {
    setStringOption("user", (String) null, "signingKey", key, persistDefaults);
  }

  public boolean isCommitGpgSign()
  {
    // Defaults to false; when the key is missing it is first added to the in-memory repository
    // config with that default.
    return getBooleanWithDefault(repoConfig, "commit", "gpgSign", false);
  }

  public void setCommitGpgSign(boolean value, boolean persistDefaults)
  {
    // Stored as the string true or false through setStringOption, so with persistDefaults the flag
    // moves to the global file.
    setBooleanOption("commit", (String) null, "gpgSign", value, persistDefaults);
  }

  public boolean isPruneDuringFetch()
  {
    // Example: with no gui.pruneduringfetch in the repository and default pruning on,
    // gui.pruneduringfetch=true is added in memory and true is returned.
    return getBooleanWithDefault(repoConfig, "gui", "pruneduringfetch", defaultProvider.isPruneObsolete());
  }

  public void setPruneDuringFetch(boolean value)
  {
    setBooleanValue(repoConfig, "gui", "pruneduringfetch", value);
  }

  public boolean isSubmoduleFetchAlways()
  {
    // The submodule flags live in norterex.config, not in the repository config.
    return getBooleanWithDefault(
      norterexConfig,
      "submodule",
      "fetchalways",
      defaultProvider.isSubmoduleFetchAlways());
  }

  public void setSubmoduleFetchAlways(boolean value)
  {
    setBooleanValue(norterexConfig, "submodule", "fetchalways", value);
  }

  public boolean isSubmoduleInitializeNew()
  {
    return getBooleanWithDefault(
      norterexConfig,
      "submodule",
      "initializenew",
      defaultProvider.isSubmoduleInitializeNew());
  }

  public void setSubmoduleInitializeNew(boolean value)
  {
    setBooleanValue(norterexConfig, "submodule", "initializenew", value);
  }

  public boolean isSubmoduleUpdate()
  {
    return getBooleanWithDefault(norterexConfig, "submodule", "update", defaultProvider.isSubmoduleUpdate());
  }

  public void setSubmoduleUpdate(boolean value)
  {
    setBooleanValue(norterexConfig, "submodule", "update", value);
  }

  public void setPullRebase(boolean value)
  {
    String previous = repoConfig.getString("pull", null, "rebase");
    // Asking for rebase keeps an existing true or preserve, so preserve is not replaced by true;
    // asking for no rebase always overwrites with false.
    if (value && ("true".equals(previous) || "preserve".equals(previous)))
    {
      return;
    }

    setValue(repoConfig, "pull", null, "rebase", value ? "true" : "false");
  }

  public void setFetchTags(boolean value)
  {
    // false removes fetch.tags rather than storing false.
    setValue(norterexConfig, "fetch", null, "tags", value ? "true" : (String) null);
  }

  /**
   * false writes the repository and norterex files only. true also writes the global file and
   * copies four flags into the defaults. An IOException stops the remaining writes.
   */
  @SneakyThrows
  public void save(boolean alsoDefaults) throws OperationException
  {
    try
    {
      repoConfig.save();
      norterexConfig.save();
      if (alsoDefaults)
      {
        globalConfig.save();

        // These getters run after the files were written; if one has to add a missing key with its
        // default, that change stays in memory until the next save.
        defaultProvider.setPruneObsolete(isPruneDuringFetch());
        defaultProvider.setSubmoduleFetchAlways(isSubmoduleFetchAlways());
        defaultProvider.setSubmoduleInitializeNew(isSubmoduleInitializeNew());
        defaultProvider.setSubmoduleUpdate(isSubmoduleUpdate());
      }
    }
    catch (IOException ex)
    {
      throw new OperationException(ex);
    }
  }

  public MergeType getDefaultMergeType()
  {
    // fetch.merge-nocommit wins when present: true gives MERGE, and any other value gives
    // MERGE_COMMIT.
    String setting = norterexConfig.getString("fetch", null, "merge-nocommit");
    if (setting != null)
    {
      return "true".equals(setting) ? MergeType.MERGE : MergeType.MERGE_COMMIT;
    }

    setting = norterexConfig.getString("fetch", null, "pull");
    MergeType value = (MergeType) NamedConstant.fromName(setting, MergeType.class);
    // Otherwise the legacy fetch.pull applies: rebase or merge-commit give MERGE_COMMIT, and any
    // other result, no match included, gives MERGE.
    return value == MergeType.REBASE || value == MergeType.MERGE_COMMIT ? MergeType.MERGE_COMMIT : MergeType.MERGE;
  }

  public Branch getRebaseFinishRef()
  {
    String name = norterexConfig.getString("rebase", null, "finish-ref");
    // setRebaseFinishRef stores the full ref name, which is parsed back here with Branch.parse;
    // the result is null when the key is absent.
    return name != null ? Branch.parse(name) : null;
  }

  public void setRebaseFinishRef(@org.jetbrains.annotations.Nullable Branch ref)
  {
    setValue(norterexConfig, "rebase", null, "finish-ref", ref != null ? ref.getFullName() : null);
  }

  public void setBranchRebase(@NotNull Branch branch, @org.jetbrains.annotations.Nullable Boolean mode)
  {
    // A null mode removes branch.<name>.rebase, so getPullType falls through to the
    // repository-wide settings; only a stored true forces REBASE there.
    if (mode != null)
    {
      repoConfig.setBoolean("branch", branch.getName(), "rebase", mode);
    }
    else
    {
      repoConfig.unset("branch", branch.getName(), "rebase");
    }
  }

  private String getScopedString(boolean defaults, String section, String name)
  {
    if (defaults)
    {
      return globalConfig.getString(section, null, name);
    }
    else
    {
      return getOptionalString(repoConfig, section, name);
    }
  }

  private String getOptionalString(Config config, String section, String name)
  {
    if (!hasSetting(config, section, name))
    {
      return null;
    }

    return config.getString(section, null, name);
  }

  private void setBooleanOption(String section, String name, String suffix, boolean value, boolean persistDefaults)
  {
    setStringOption(section, name, suffix, value ? "true" : "false", persistDefaults);
  }

  private void setStringOption(String section, String name, String suffix, String value, boolean persistDefaults)
  {
    // A null value always goes to the repository file, where it unsets the key and leaves any
    // global value in place. Example: setUserName("a", true) sets global user.name=a and removes
    // the repository user.name, so getUserName then returns null.
    if (persistDefaults && value != null)
    {
      setValue(globalConfig, section, name, suffix, value);
      setValue(repoConfig, section, name, suffix, null);
    }
    else
    {
      setValue(repoConfig, section, name, suffix, value);
    }
  }

  private void setValue(Config config, @NotNull String section, String name, @NotNull String suffix, String value)
  {
    // A null value removes the key instead of storing an empty value.
    if (value != null)
    {
      config.setString(section, name, suffix, value);
    }
    else
    {
      config.unset(section, name, suffix);
    }
  }

  @Nullable
  private static MergeType parsePullMergeType(FileBasedConfig config)
  {
    // Example: pull.rebase=merges or false both give MERGE_COMMIT; only true and preserve give
    // REBASE.
    String value = config.getString("pull", null, "rebase");
    if (value == null)
    {
      return null;
    }

    if (Objects.equals("true", value) || Objects.equals("preserve", value))
    {
      return MergeType.REBASE;
    }
    else
    {
      return MergeType.MERGE_COMMIT;
    }
  }

  private static void loadConfig(FileBasedConfig config) throws OperationException
  {
    try
    {
      config.load();
    }
    catch (IOException | ConfigInvalidException ex)
    {
      throw new OperationException(ex);
    }
  }

  private static boolean hasSetting(Config config, String section, String name)
  {
    return config.getNames(section, null).contains(name);
  }

  private static boolean getBooleanWithDefault(Config config, String section, String name, boolean def)
  {
    // A missing key is written into the in-memory config with the default, so a later save
    // persists it as an explicit value; an unparseable value returns def instead of throwing.
    if (!hasSetting(config, section, name))
    {
      config.setBoolean(section, null, name, def);
    }

    try
    {
      return config.getBoolean(section, name, def);
    }
    catch (IllegalArgumentException ignored)
    {
    }

    return def;
  }

  private static void setBooleanValue(Config config, String section, String name, boolean value)
  {
    config.setBoolean(section, null, name, value);
  }
}
