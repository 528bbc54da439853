/*
 * Runs the configured git executable, or another program next to it, as a child process with a
 * prepared environment, and records on the session how each run ended. The constructor detects a
 * JGit FS from the executable's location once. execute and run get a per-directory session from
 * the factory and build the environment in layers: JVM variables, then session changes, then HOME,
 * GIT_EXEC_PATH, GIT_TEMPLATE_DIR, GIT_EDITOR and LC_MESSAGES. Both then call runCommand, which
 * runs the process, copies the error output into a buffer, sorts a failure into authentication or
 * other, and checks the index lock. execute and run hold the instance monitor, so they never
 * overlap on one instance.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;

/**
 * Executes git commands.
 */
public final class GitExecutor extends VersionUtil implements GitRunner  {

    public static final Logger2 LOG = LoggerFactory.getLogger("norterex.executable");

    /**
     * HOME_OVERRIDE is read from this qualified key once, at class load. When it is non-null, it
     * replaces HOME in every built environment and the user home of every detected FS.
     */
    public static final String EXECUTABLE_HOME = Settings2.qualify("executable.home");
    public static final String HOME_OVERRIDE = Settings2.getProperty(EXECUTABLE_HOME);
    public static final FS DETECTED_FS = FS.DETECTED;

    /**
     * If set a value other than null or system locale env var is used as locale,
     * system locale value otherwise
     */
    private static final String LOCALE = StringUtils.trimToNull(Settings2.getString("executable.language", null));

    /**
     * A class-wide monitor, so error-output classification runs under one lock for all executors.
     */
    private static final Object LOCK                       = new Object();
    /**
     * Each pattern is matched against lowercased error output, which is why compilePattern rejects
     * any pattern text that is not already lowercase.
     */
    private static final Pattern AUTH_FAILED_PATTERN       = compilePattern("fatal: authentication failed.*");
    private static final Pattern ACCESS_FAILED_PATTERN     = compilePattern("fatal: unable to access .* the requested url returned error.*");
    private static final Pattern REPO_NOT_FOUND_PATTERN    = compilePattern("remote: repository not found\\..*");
    private static final Pattern REMOTE_AUTH_PATTERN       = compilePattern("fatal: remote error: invalid username or password.*");
    /**
     * Spans two lines and is matched against the previous line, a newline, and the current line
     * joined together.
     */
    private static final Pattern BAD_CREDENTIALS_PATTERN   = compilePattern(".* bad credentials\ndocs\\: https\\://github\\.com/.*");

    /**
     * The listener is called first in every execute and can cancel the command by throwing.
     */
    private final ExecutionListener listener;
    private final GitSession.Factory sessionFactory;
    /**
     * Detected once in the constructor and never recomputed, even if the executable's surroundings
     * change.
     */
    private final FS fileSystem;

    /**
     * Calculates the PATH variable entry for the actual parent folder of the Git Executable File parameter.
     * In addition, in case of Windows it takes a guess at the location of the mingw32/64 folder to add.
     *
     * @param gitExecutable the actual Git Executable File
     * @return path of the parent directory to add to PATH before running any subcommand
     *         with the desired Git Executable
     */
    public static String buildPathPrefix(File gitExecutable) {
        // A null executable, or one without a parent directory, yields no prefix, and run then
        // leaves PATH as buildEnv made it.
        if(gitExecutable == null) {
            return null;
        }
        File dir = gitExecutable.getParentFile();
        if(dir != null) {
            StringBuilder prefix = new StringBuilder();
            prefix.append(dir.getAbsolutePath());
            File parentDir = dir.getParentFile();
            if(parentDir != null && Platform.isWindows()) {
                File mingw32Dir = new File(parentDir, "mingw32/bin");
                File mingw64Dir = new File(parentDir, "mingw64/bin");
                File usrDir = new File(parentDir, "usr/bin");
                prefix.insert(0, mingw32Dir.getAbsolutePath() + File.pathSeparator +
                                 mingw64Dir.getAbsolutePath() + File.pathSeparator +
                                 usrDir.getAbsolutePath() + File.pathSeparator);
            }
            return prefix.toString();
        }
        return null;
    }

    /**
     * The returned provider always yields this same instance.
     */
    public static ExecutorProvider asProvider(GitExecutor git) {
        return new DefaultExecutorProvider(git);
    }

    /**
     * @param executable the git executable to use (or null, to just detect the FS)
     */
    @NotNull
    public static FS detectFileSystem(File executable) {
        FS fs;
        // When cygpath.exe sits next to the executable, JGit is passed null so it probes for
        // Cygwin itself; otherwise false declares a non-Cygwin setup.
        if(hasCygpath(executable)) {
            fs = FS.detect(null);
        } else {
            fs = FS.detect(false);
        }
        if(HOME_OVERRIDE != null) {
            fs.setUserHome(new File(HOME_OVERRIDE));
        }
        // findSystemConfig returns null for a null executable, and that null is handed to
        // setGitSystemConfig unchanged.
        File config = findSystemConfig(executable);
        fs.setGitSystemConfig(config);
        return fs;
    }

    @NotNull
    public static Map buildEnvironment(@NotNull File executable, @NotNull Map parentEnv) {
        // Works on a copy, so parentEnv is left untouched. The returned map holds every parent
        // entry plus the changes below.
        Map env = new HashMap(parentEnv);

        // HOME is chosen in this order: the override, an existing HOME, then on Windows HOMEDRIVE
        // plus HOMEPATH (for example "C:" and "\Users\dev" give "C:\Users\dev"), then the JVM user
        // home.
        if(HOME_OVERRIDE != null) {
            env.put("HOME", HOME_OVERRIDE);
        } else if(Platform.isWindows()) {
            if(env.get("HOME") == null) {
                String hd = (String)env.get("HOMEDRIVE");
                String hp = (String)env.get("HOMEPATH");
                if(hd != null && hp != null) {
                    env.put("HOME", hd + hp);
                } else {
                    // neither HOME nor HOMEDRIVE/HOMEPATH are set: fall back to the user home
                    env.put("HOME", Settings2.USER_HOME);
                }
            }
        }

        // By default this is enabled only on macOS and only while GIT_EXEC_PATH is unset; the
        // setting can force it either way.
        if(Settings2.getBoolean("executable.setGitExecPath", Platform.isMac() && env.get("GIT_EXEC_PATH") == null)) {
            String absolutePath = executable.getAbsolutePath();

            // The suffix test runs on the lowercased path, but the replacement is cut from the
            // original path. For example, /Applications/X.app/Contents/Resources/git/bin/git loses
            // "bin/git" and becomes /Applications/X.app/Contents/Resources/git/libexec/git-core.
            if(absolutePath.toLowerCase().endsWith(".app/contents/resources/git/bin/git")) {
                        				/* .../<Contents> /Resources/<git> /bin/git
					GIT_EXEC_PATH must be set to related .../<Contents> /libexec/git-core folder */
                env.put("GIT_EXEC_PATH",
                        absolutePath.substring(0, absolutePath.length() - "bin/git".length()) +
                                "libexec/git-core");
            }
        }

        // A GIT_TEMPLATE_DIR that is already present, from the parent environment or the session,
        // is never replaced.
        String givenTemplateDir = (String)env.get("GIT_TEMPLATE_DIR");
        if(givenTemplateDir != null) {
            LOG.info("don't changing GIT_TEMPLATE_DIR - already" +
                    " contains " + givenTemplateDir);
        } else {
            File binFolder = executable.getParentFile();
            if (binFolder != null) {
                File installFolder = binFolder.getParentFile();
                if (installFolder != null) {
                    // Templates are looked for only when the executable sits in a directory named
                    // bin, in any case. For example, /opt/git/bin/git leads to
                    // /opt/git/share/git-core/templates. On Windows the mingw32 and then mingw64
                    // variants are tried when that folder is missing.
                    if (binFolder.getName().equalsIgnoreCase("bin")) {
                        File templateFolder = new File(installFolder, "share/git-core/templates");
                        if (Platform.isWindows()) {
                            if (!templateFolder.isDirectory()) {
                                // search for templates folder within Git for Windows' bash environment:
                                templateFolder = new File(installFolder, "mingw32/share/git-core/templates");
                            }
                            if (!templateFolder.isDirectory()) {
                                // search for templates folder within Git for Windows 64-bit :
                                templateFolder = new File(installFolder, "mingw64/share/git-core/templates");
                            }
                        }
                        // When no candidate folder exists, the variable stays unset and only a
                        // warning is logged.
                        if (templateFolder.isDirectory()) {
                            env.put("GIT_TEMPLATE_DIR", templateFolder.getAbsolutePath());
                        } else {
                            LOG.warn("don't set GIT_TEMPLATE_DIR - template" +
                                    " dir '" + templateFolder + "' does not exist");
                        }
                    } else {
                        LOG.warn("don't set GIT_TEMPLATE_DIR - executable" +
                                " '" + executable + "' not within bin/");
                    }
                } else {
                    LOG.warn("don't set GIT_TEMPLATE_DIR - executable" +
                            " '" + executable + "' has no parent");
                }
            } else {
                LOG.warn("don't set GIT_TEMPLATE_DIR - executable" +
                        " '" + executable + "' has no parent");
            }
        }
        return env;
    }

    /**
     * @param executable the git executable or null
     * @param sessionFactory generates sessions per repo
     * @param listener can intercept commands
     */
    public GitExecutor(File executable, @NotNull final GitSettings settings,
                       @NotNull GitSession.Factory sessionFactory,
                       @NotNull ExecutionListener listener) {
        super(executable, settings);

        this.listener = listener;
        this.sessionFactory = sessionFactory;

        // Detection needs only the executable, so it can run before any command; getFileSystem
        // returns this value.
        this.fileSystem = detectFileSystem(executable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String parseVersion() {
        // getVersionOutput runs "git --version" and can throw when no executable is configured or
        // the file is missing. Lowercasing lets the "git" check ignore case.
        String output = getVersionOutput().toLowerCase();

        // assuming non Git executable if "git" if not contained
        if(!output.contains("git")) {
            return null;
        }

        // Each space-separated token is reduced to its leading run of digits and dots (char 46).
        // The first non-empty run wins, with one trailing dot removed. For example, "git version
        // 2.39.2.windows.1" skips "git" and "version", then cuts "2.39.2." from the third token
        // and returns "2.39.2".
        Iterator<String> pasrts = StringUtils.split(output, " ", false).iterator();
        String        version = null;

        while(pasrts.hasNext()) {
            String        next  = pasrts.next();
            StringBuilder chars = new StringBuilder();

            for(int i = 0; i < next.length(); ++i) {
                char c = next.charAt(i);
                if(c != 46 && !Character.isDigit(c)) {
                    break;
                }

                chars.append(c);
            }

            version = StringUtils.trimToNull(chars.toString());
            if(version != null) {
                if(version.endsWith(".")) {
                    version = version.substring(0, version.length() - 1);
                }
                break;
            }
        }

        return version;
    }

    /**
     * Executes a git command with given parameters.
     *
     * @param command actual git command without location
     * @param wd working directory to run executable in
     * @param stdout sink to write stdout to
     * @param stderr sink to write stderr to
     * @param stdin sink to read stdin from
     * @param sessionToken e.g. the session ID
     * @param ec has information if command was cancelled
     * @param args git arguments
     *
     * @return process exit code
     *
     * @throws OperationException if command failed to execute
     */
    @Override
    public synchronized int execute(@NotNull String command, @NotNull File wd,
                                    @NotNull OutputStream stdout,
                                    @NotNull OutputStream stderr,
                                    @NotNull InputStream stdin,
                                    boolean shared, String sessionToken, CancelCheck ec,
                                    @NotNull ErrorListener logFormat,
                                    String... args) throws OperationException {
        // Runs before the executable is checked, so a CancelledException from the listener stops
        // the command before any session or process exists.
        this.listener.beforeExecute(this);

        File exe = requireExecutable();
        // Sessions are keyed by working directory, the shared flag and the token, and supply
        // environment changes, config overrides and the cancel filter.
        GitSession session = this.sessionFactory.getSession(wd, shared, sessionToken);
        Map envs = this.buildEnv(session);

        List cmd = new ArrayList();
        cmd.add(exe.getAbsolutePath());
        // "-c" is an option of git itself, so it must come before the command.
        addConfigArgs(cmd, session);
        cmd.add(command);
        cmd.addAll(Arrays.asList(args));
        // stdout becomes the process's output spec. stderr goes into runCommand's stdout
        // parameter, which is the sink that is copied into a buffer and scanned for authentication
        // failures.
        return runCommand(cmd, wd, new StreamProcessSpec(stdout), stderr, stdin, session, envs, ec, logFormat);
    }

    /**
     * Executes an arbitrary program with the git environment, the directory of the git
     * executable being prepended to the PATH.
     *
     * @param args external execution parameters (like executable path)
     * @param wd working directory to run the program in
     * @param ps where to write stdout from the spawned process to
     * @param stdout sink to write the error output to
     * @param stdin sink to read stdin from
     * @param ec reference to provide information about cancelled mechanism
     *
     * @return process exit code
     *
     * @throws OperationException if command failed to execute
     */
    public synchronized int run(@NotNull List args, @NotNull File wd, @NotNull final ProcessSpec ps,
                                @NotNull final OutputStream stdout,
                                @NotNull final InputStream stdin, CancelCheck ec,
                                @NotNull final ErrorListener errorListener) throws OperationException {
        // run always asks for an unshared session with no token.
        GitSession session = this.sessionFactory.getSession(wd, false, (String)null);
        String pathPrefix = buildPathPrefix(getExecutable());
        Map envs = this.buildEnv(session);

        if(pathPrefix != null) {
            // PATH is rebuilt from the JVM's own environment with the prefix in front. Its entry
            // is then written into envs, replacing any same-keyed entry that buildEnv produced.
            EnvEntry path = FileList.prependPath(pathPrefix, System.getenv());
            envs.put(path.getKey(), path.getValue());
        }

        return this.runCommand(args, wd, ps, stdout, stdin, session, envs, ec, errorListener);
    }

    @NotNull
    public FS getFileSystem() {
        return this.fileSystem;
    }

    /**
     * True only when cygpath.exe sits in the same directory as the executable, the same test
     * detectFileSystem uses.
     */
    public boolean isCygwin() {
        return hasCygpath(getExecutable());
    }

    /** Whether a git executable is configured and exists. */
    public boolean isAvailable() {
        File exe = getExecutable();
        return exe != null && exe.isFile();
    }

    /** The git executable, from which repositories detect their file system. */
    public File getBaseDirectory() {
        // Returns the executable file itself, not its directory.
        return getExecutable();
    }

    public void logConfig() {
        // Holds the same monitor as execute and run while the version probe runs.
        synchronized(this) {
            LOG.info("Git version is '" + getVersionOutput() + "' (" + getRawVersion() + ").");
        }

        // Opens JGit's own config, then the system and user configs, each chained to the one
        // before as its base. Each is loaded only when its file exists, and load errors are only
        // logged as warnings.
        FileBasedConfig systFile = SystemReader.getInstance().openJGitConfig(null, this.fileSystem);
        File            sfFile   = systFile.getFile();
        LOG.info("  Super config: " + sfFile + " (" + (sfFile != null && sfFile.isFile() ? "exists" : "does not exist") + ")");

        try {
            if(sfFile != null && sfFile.isFile()) {
                systFile.load();
            }
        }
        catch(ConfigInvalidException | IOException exception) {
            LOG.warn(exception.getMessage());
        }

        systFile = SystemReader.getInstance().openSystemConfig(systFile, this.fileSystem);
        sfFile = systFile.getFile();
        LOG.info("  System config: " + sfFile + " (" + (sfFile != null && sfFile.isFile() ? "exists" : "does not exist") + ")");

        try {
            if(sfFile != null && sfFile.isFile()) {
                systFile.load();
            }
        }
        catch(ConfigInvalidException | IOException exception) {
            LOG.warn(exception.getMessage());
        }

        FileBasedConfig userConfig = SystemReader.getInstance().openUserConfig(systFile, this.fileSystem);
        File            ufFile     = userConfig.getFile();
        LOG.info("  User config: " + ufFile + " (" + (ufFile != null && ufFile.isFile() ? "exists" : "does not exist") + ")");

        try {
            if(ufFile != null && ufFile.isFile()) {
                userConfig.load();
            }
        }
        catch(ConfigInvalidException | IOException exception) {
            LOG.warn(exception.getMessage());
        }

        // Logs the user config section by section: first the section's plain names as
        // "sec.name=value", then each subsection's names as "sec.subsec.name=value". Sections
        // without subsections fall back to the outer loop, and the method returns once the
        // sections run out.
        Iterator ics = userConfig.getSections().iterator();

        label100:
        while(true) {
            String                            sec;
            Iterator<String> subsecs;
            Iterator<String> names;
            do {
                if(!ics.hasNext()) {
                    return;
                }

                sec = (String)ics.next();
                names = userConfig.getNames(sec).iterator();

                while(names.hasNext()) {
                    String name = names.next();
                    LOG.info("    " + sec + "." + name + "=" + userConfig.getString(sec, (String)null, name));
                }

                subsecs = userConfig.getSubsections(sec).iterator();
            } while(!subsecs.hasNext());

            while(true) {
                while(true) {
                    String subsec;
                    do {
                        if(!subsecs.hasNext()) {
                            continue label100;
                        }

                        subsec = subsecs.next();
                        names = userConfig.getNames(sec, subsec).iterator();
                    } while(!names.hasNext());

                    while(names.hasNext()) {
                        String name = names.next();
                        LOG.info("    " + sec + "." + subsec + "." + name + "=" + userConfig.getString(sec, subsec, name));
                    }
                }
            }
        }
    }

    /**
     * Runs the given command as separate process.
     * If the command fails, the first lines of its error output are checked for
     * authentication failures, which are reported to the session.
     *
     * @return process exit code
     */
    private int runCommand(@NotNull List<String> cmd, @NotNull File wd,
                           @NotNull ProcessSpec ps,
                           @NotNull OutputStream stdout,
                           @NotNull InputStream stdin,
                           @NotNull GitSession session,
                           @NotNull Map envs, CancelCheck ec,
                           @NotNull ErrorListener logFormat) throws OperationException {
        // The ErrorListener sees the working directory and the complete argument list, including
        // any -c overrides, before anything runs.
        logFormat.onStart(wd, cmd);

        // A given cancel check is filtered through the session; a null one stays null when passed
        // to wrapCancelCheck.
        if(ec != null) {
            ec = session.filter(ec);
        }

        // Only <wd>/.git/index.lock is checked, once before and once after the run. ilExists
        // remembers whether the lock was there before the command.
        File     indexLock       = new File(wd, ".git/index.lock");
        boolean  ilExists        = indexLock.isFile();
        // Starts as failure_other, so any exception path and any unmatched non-zero exit record
        // that status in the finally block.
        ExecutionStatus exec = ExecutionStatus.failure_other;

        int i;
        try {
            ByteArrayOutputStream ex = new ByteArrayOutputStream();
            String msg;
            String line;
            // A lock that exists before the run only causes a warning. With DebugChecks on, an
            // error line is also written to the error sink.
            if(ilExists) {
                line = indexLock.getAbsolutePath();
                msg = line + " already exists";
                LOG.warn(msg);
                if(DebugChecks.isEnabled()) {
                    stdout.write(("error: norterex: " + msg + "\n").getBytes());
                    stdout.flush();
                }
            }

            // The error output is copied into ex as well as passed through, so it can be inspected
            // after the process exits.
            i = ProcessRunner.run(cmd, envs, wd, ps, new StreamProcessSpec(new TeeOutputStream(stdout, ex)), stdin, false, session, wrapCancelCheck(ec), getProcessOptions());
            // A session cancelled during the run turns into CancelledException even when the
            // process returned normally, and the status stays failure_other.
            if(session.isCancelled()) {
                throw new CancelledException();
            }

            if(i != 0) {
                line = (new String(ex.toByteArray(), StandardCharsets.UTF_8)).toLowerCase();
                synchronized(LOCK) {
                    int lines = 0;
                    String prevLine = null;
                    // The scan stops at the first match or on the 11th non-matching line.
                    // AUTH_FAILED_PATTERN is tried on every scanned line. The other patterns apply
                    // only while lines is 0 or 1, that is, on the first two lines. The two-line
                    // credentials pattern can therefore only match with the first and second
                    // lines.
                    for (String msg1 : StringUtils.split(line, "\n", false)) {

                        if (AUTH_FAILED_PATTERN.matcher(msg1).matches()) {
                            exec = ExecutionStatus.failure_authentication;
                            break;
                        }
                        else if (lines <= 1 && (ACCESS_FAILED_PATTERN.matcher(msg1).matches() ||
                                REPO_NOT_FOUND_PATTERN.matcher(msg1).matches() ||
                                REMOTE_AUTH_PATTERN.matcher(msg1).matches() ||
                                (prevLine != null && BAD_CREDENTIALS_PATTERN.matcher(prevLine + "\n" + msg1).matches()))) {
                            exec = ExecutionStatus.failure_authentication;
                            break;
                        } else if (++lines > 10) {
                            break;
                        }
                        prevLine = msg1;
                    }
                }
            }
            else {
                exec = ExecutionStatus.success;
            }
        }
        catch(ProcessException xr) {
            // Cancellation inside the process runner becomes CancelledException; other process
            // failures are wrapped as ExecutableException.
            if(xr instanceof ProcessCancelledException) {
                throw new CancelledException(xr);
            }

            throw ExecutableException.wrap(xr);
        }
        catch(IOException ioException) {
            throw new OperationException(ioException);
        }
        finally {
            // The status is stored even when an exception leaves the try block.
            session.setStatus(exec);
            // A lock still present afterwards is logged with a stack trace. With DebugChecks on, a
            // lock the command created throws OperationException from the finally block, which
            // discards the exit code or any earlier exception. A lock that was already there only
            // gets an error line.
            if(indexLock.isFile()) {
                String msg = indexLock.getAbsolutePath() + " is still present after invoking command";
                LOG.info(msg + " " + cmd, new Exception());
                if(DebugChecks.isEnabled()) {
                    if(!ilExists) {
                        throw new OperationException(msg);
                    }

                    try {
                        stdout.write(("error: norterex: " + msg + "\n").getBytes());
                        stdout.flush();
                    }
                    catch(IOException writeException) {
                        LOG.error(writeException);
                    }
                }
            }

        }

        return i;
    }

    private File requireExecutable()
            throws ExecutableException {
        // The only null check on the executable; callers get ExecutableException.notConfigured
        // instead of a NullPointerException.
        File nonNullExe = getExecutable();
        if(nonNullExe == null) {
            throw ExecutableException.notConfigured("git");
        } else {
            return nonNullExe;
        }
    }

    @SneakyThrows
    private String getVersionOutput() {
        // @SneakyThrows lets these exceptions propagate without a throws clause. The probe runs
        // without a session, in the executable's own directory, and returns its captured output
        // trimmed.
        File gitDir = requireExecutable();
        if(!gitDir.isFile()) {
            throw ExecutableException.notFound("git");
        } else {
            ByteArrayOutputStream stdout = new ByteArrayOutputStream();

            try {
                ProcessRunner.run(Arrays.asList(new String[]{gitDir.getAbsolutePath(), "--version"}), this.buildEnv((GitSession)null), gitDir.getParentFile(), stdout, ProcessInput.EMPTY, ProcessOutput.EMPTY, false, null, null, getProcessOptions());
            } catch (ProcessException exx) {
                if (exx instanceof ProcessCancelledException) {
                    throw new CancelledException(exx);
                } else {
                    throw ExecutableException.wrap(exx);
                }
            }
            return stdout.toString().trim();
        }
    }

    @NotNull
    private Map buildEnv(GitSession session) {
        // Layers in order: JVM environment, then session changes, then buildEnvironment on that
        // merged map. buildEnvironment returns a full copy, so putAll rewrites the same keys along
        // with its additions.
        Map env = new HashMap(System.getenv());
        if(session != null) {
            session.applyEnvironment(env);
        }

        env.putAll(buildEnvironment(Assertions.notNull(getExecutable()), env));
        // With cat as editor, any command that opens an editor gets back the file's content
        // unchanged, without waiting for input.
        env.put("GIT_EDITOR", "cat");
        // LC_MESSAGES is the executable.language setting when one is given. Otherwise it is
        // "en_US.UTF-8" when the current value ends in ".UTF-8" (for example "de_DE.UTF-8"), and
        // "C" in every other case, including when it is unset. This keeps messages in the English
        // form the error patterns expect.
        String lang = "C";
        if (LOCALE != null) {
            lang = LOCALE;
        } else {
            String orig = (String) env.get("LC_MESSAGES");
            if ((orig != null) && orig.endsWith(".UTF-8")) {
                lang = "en_US.UTF-8";
            }
        }
        env.put("LC_MESSAGES", lang);
        return env;
    }

    @NotNull
    private static Pattern compilePattern(String pattern) {
        // Rejects any pattern with uppercase letters, since it is only ever matched against
        // lowercased text and could never match.
        Assertions.check(pattern.equals(pattern.toLowerCase()));
        return Pattern.compile(pattern);
    }

    private static void addConfigArgs(List cmd, GitSession session) {
        // Keys are sorted so the arguments come out in a fixed order. Each override adds "-c" and
        // then "key=value" through the loop's update clause. For example, {user.name=a,
        // core.quotepath=false} gives -c core.quotepath=false -c user.name=a.
        Map overrides = new HashMap();
        session.collectConfigOverrides(overrides);
        List keys = new ArrayList(overrides.keySet());
        Collections.sort(keys);

        String key;
        for(Iterator keyIterator = keys.iterator(); keyIterator.hasNext(); cmd.add(key + "=" + (String)overrides.get(key))) {
            key = (String)keyIterator.next();
            cmd.add("-c");
        }
    }

    private static boolean hasCygpath(File executable) {
        if(executable == null) {
            return false;
        } else {
            File bin = executable.getParentFile();
            if(bin == null) {
                return false;
            } else {
                File cygpath = new File(bin, "cygpath.exe");
                return cygpath.isFile();
            }
        }
    }

    /**
     * @param executable the git bin-dir executable
     */
    private static File findSystemConfig(File executable) {
        if(executable == null) {
            return null;
        } else {
            File configFile;
            // On Windows the root is the executable's grandparent. mingw32/etc/gitconfig is tried,
            // then mingw64/etc/gitconfig, then <root>/etc/gitconfig. When none exists, the missing
            // mingw64 path is returned.
            if(Platform.isWindows()) {
                File bin = parentOf(parentOf(executable));
                configFile = etcConfigOf(new File(bin, "mingw32"));
                if(configFile == null || !configFile.isFile()) {
                    configFile = etcConfigOf(new File(bin, "mingw64"));
                    if(configFile == null || !configFile.isFile()) {
                        File rootConfig = etcConfigOf(bin);
                        if(rootConfig != null && rootConfig.isFile()) {
                            return rootConfig;
                        }
                    }
                }

                return configFile;
            } else if(Platform.isMac()) {
                // On macOS the grandparent's etc/gitconfig is returned without checking that it
                // exists.
                return etcConfigOf(parentOf(parentOf(executable)));
            } else {
                // Elsewhere, grandparent/etc/gitconfig is tried, then
                // great-grandparent/etc/gitconfig, then /etc/gitconfig unconditionally. For
                // example, /usr/bin/git tries /usr/etc/gitconfig and then /etc/gitconfig.
                File bin = parentOf(parentOf(executable));
                configFile = etcConfigOf(bin);
                if(configFile != null && configFile.isFile()) {
                    return configFile;
                } else {
                    configFile = etcConfigOf(parentOf(bin));
                    if(configFile != null && configFile.isFile()) {
                        return configFile;
                    } else {
                        configFile = etcConfigOf(new File("/"));
                        return configFile;
                    }
                }
            }
        }
    }

    private static File parentOf(File file) {
        return file == null?null:file.getParentFile();
    }

    private static File etcConfigOf(File dir) {
        return dir == null?null:new File(dir, "etc/gitconfig");
    }
}
