package norterex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;

/**
 * The session of one git process that may ask for credentials: its environment points git at a
 * script running the helper main class, which asks this program through the command server (the
 * port and the request id are passed in the environment); the process's end is reported back.
 */
public abstract class TransportEnvironment implements GitSession {
	public static final String PORT_VARIABLE = "norterex_intern_port";

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.transport");

	private final long id;
	private final Class<?> mainClass;
	private final AppLocations appLocations;

	protected TransportEnvironment(long id, @NotNull Class<?> mainClass, @NotNull AppLocations appLocations) {
		this.id = id;
		this.mainClass = mainClass;
		this.appLocations = appLocations;
	}

	public long getId() {
		return id;
	}

	/** Adds the variables for the helper; requestId is what it passes back with its requests. */
	protected abstract void addEnvironment(String requestId, @NotNull Map<String, String> env);

	public abstract void checkEnvironment(@NotNull Map<String, String> environment);

	@NotNull
	public abstract CancelCheck wrapCancelCheck(@NotNull CancelCheck cancelCheck);

	protected abstract void handleResult(@NotNull ExecutionStatus result) throws OperationException;

	/** The command server's port, read from the port file of the running instance. */
	protected void putDefaults(@NotNull Map<String, String> env) {
		try {
			env.put(PORT_VARIABLE, String.valueOf(CommandClient.getPort(appLocations)));
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes, if not yet there, the script that runs the main class in this Java with this class path. */
	@NotNull
	protected String getScriptPath(@NotNull String name) {
		final boolean windows = File.separatorChar == '\\';
		final StringJoiner classPath = new StringJoiner(File.pathSeparator);
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			classPath.add(new File(entry).getAbsolutePath());
		}
		final String command = quote(new File(System.getProperty("java.home"), "bin/java").getPath(), windows) + " -cp " + quote(classPath.toString(), windows) + " " + mainClass.getName();
		final String text = windows ? "@" + command + " %*\r\n" : "#!/bin/sh\nexec " + command + " \"$@\"\n";
		final File script = new File(appLocations.getSettingsRoot(), name + (windows ? ".bat" : ".sh"));
		synchronized (TransportEnvironment.class) {
			try {
				if (!script.isFile() || !text.equals(Files.readString(script.toPath()))) {
					Files.writeString(script.toPath(), text);
					script.setExecutable(true);
				}
			}
			catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return script.getAbsolutePath();
	}

	private static String quote(String text, boolean windows) {
		return windows ? "\"" + text + "\"" : "'" + text.replace("'", "'\\''") + "'";
	}

	@Override
	public CancelCheck filter(CancelCheck cancelCheck) {
		return wrapCancelCheck(cancelCheck);
	}

	@Override
	public void setStatus(ExecutionStatus status) {
		try {
			handleResult(status);
		}
		catch (OperationException e) {
			LOG.error(e.getMessage(), e);
		}
	}

	@Override
	public void applyEnvironment(Map env) {
		addEnvironment(String.valueOf(id), env);
		checkEnvironment(env);
	}

	@Override
	public void collectConfigOverrides(Map overrides) {
		// the helper is set through the environment only
	}
}
