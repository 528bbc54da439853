package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.Dispatch;

/**
 * Runs an external tool: replaces the ${commit}, ${ref}, ${paths}, ${remote}, ${repository} and
 * ${file} variables and those of the tool environment (${git}, ${gitDir}, ...) in its command line,
 * runs it in the repository (or the file's directory) and shows its output in the window's Output
 * view (of the main window the context belongs to) and an error when it could not run or failed.
 */
final class ToolRunner {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.tools");
	private final ToolDefinition tool;
	private final EdtContext edtContext;
	private final Map<String, String> variables = new HashMap<>();
	private final Session session;
	private List<String> paths = new ArrayList<>();
	private String searchPath;
	private File root;
	private File workingDirectory;
	private String output = "";

	/**
	 * The window a tool is chosen in with what it selected, as the EdtContext (and monitor) a
	 * RepoLoadTask is given: prepare takes from it what the task leaves out.
	 */
	static final class Target implements EdtContext, TaskMonitor {
		final EdtContext window;
		final ToolEnvironmentSource environment;
		final File root;
		final List<String> paths;
		final String commit;
		final String ref;

		Target(@NotNull EdtContext window, @NotNull ToolEnvironmentSource environment, @Nullable File root, @NotNull List<String> paths, @Nullable String commit, @Nullable String ref) {
			this.window = window;
			this.environment = environment;
			this.root = root;
			this.paths = paths;
			this.commit = commit;
			this.ref = ref;
		}

		@Override
		public Shell getShell() {
			return window.getShell();
		}

		@Override
		public boolean isBusy() {
			return window.isBusy();
		}

		@Override
		public boolean addListener(@NotNull DialogHandle listener) {
			return window.addListener(listener);
		}

		@Override
		public void removeListener(@NotNull DialogHandle listener) {
			window.removeListener(listener);
		}
	}

	/** The registry, repository and context are those of the window the tool was chosen in. */
	ToolRunner(ToolDefinition tool, CommandRegistry commandRegistry, Repository repository, EdtContext edtContext) {
		this.tool = tool;
		this.edtContext = edtContext;
		final EdtContext window = edtContext instanceof Target ? ((Target)edtContext).window : edtContext;
		session = window instanceof MainWindow.Window ? ((MainWindow.Window)window).output.createSession(tool::getName) : null;
	}

	String resolveTitle(String name) {
		return "Running " + name;
	}

	/** Null arguments (and no paths) are taken from the Target, if the context is one. */
	void prepare(String commit, String ref, List<String> paths, String remote, File repositoryDir, File file) {
		if (edtContext instanceof Target) {
			final Target target = (Target)edtContext;
			commit = commit != null ? commit : target.commit;
			ref = ref != null ? ref : target.ref;
			paths = !paths.isEmpty() ? paths : target.paths;
			repositoryDir = repositoryDir != null ? repositoryDir : target.root;
			variables.putAll(target.environment.buildEnvironment());
			searchPath = target.environment.getSearchPath();
		}
		variables.put("commit", commit);
		variables.put("ref", ref);
		variables.put("paths", String.join(" ", paths));
		variables.put("remote", remote);
		variables.put("repository", repositoryDir != null ? repositoryDir.getAbsolutePath() : null);
		variables.put("file", file != null ? file.getAbsolutePath() : null);
		workingDirectory = repositoryDir != null ? repositoryDir : file != null ? file.getParentFile() : null;
		root = repositoryDir;
		this.paths = paths;
	}

	/** The command line: an argument that is just ${paths} gives one argument per path. */
	List<String> getCommand() {
		final List<String> command = new ArrayList<>();
		command.add(resolve(tool.getCommand()));
		for (String argument : tool.getArguments()) {
			if (argument.equals("${paths}")) {
				command.addAll(paths);
			} else {
				command.add(resolve(argument));
			}
		}
		return command;
	}

	/** True if the tool ran and exited with 0; else the error is shown. */
	boolean run() {
		final List<String> command = getCommand();
		int exitCode = -1;
		try {
			final ProcessBuilder builder = new ProcessBuilder(command).directory(workingDirectory).redirectErrorStream(true);
			if (searchPath != null && !searchPath.isEmpty()) {
				builder.environment().merge("PATH", searchPath, (path, prefix) -> prefix + File.pathSeparator + path);
			}
			final Process process = builder.start();
			// No input: a question (e.g. git mergetool's of a deleted side) gets none instead of waiting.
			process.getOutputStream().close();
			output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			exitCode = process.waitFor();
		}
		catch (IOException e) {
			output = e.getMessage();
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (session != null) {
			session.asSink().getSink().logCommand(workingDirectory, command);
			output.lines().forEach(exitCode == 0 ? session.asSink()::writeOutput : session.asSink()::writeError);
			session.finishWith(exitCode == 0 ? "Completed" : "Failed", exitCode != 0);
		}
		if (exitCode != 0) {
			final String message = exitCode < 0 ? tool.getName() + " could not be run." : tool.getName() + " has failed (exit code " + exitCode + ").";
			Dispatch.runAsync(() -> Dialogs.showError(tool.getName(), message, output.trim(), false, edtContext.getShell()), edtContext.getShell());
		}
		return exitCode == 0;
	}

	/** Refreshes the repository the tool ran in. */
	void finish() {
		LOG.info(tool.getName() + ": " + output);
		if (root != null) {
			RepositoryRefresh.schedule(root, RefreshScope.DEFAULT);
			RepositoryRefresh.flush();
		}
	}

	private String resolve(String text) {
		for (Map.Entry<String, String> variable : variables.entrySet()) {
			text = text.replace("${" + variable.getKey() + "}", variable.getValue() != null ? variable.getValue() : "");
		}
		return text;
	}

	/** Splits an argument line at white space; "..." and '...' keep their white space in one argument. */
	static List<String> splitArguments(String line) {
		final List<String> arguments = new ArrayList<>();
		final StringBuilder argument = new StringBuilder();
		boolean inArgument = false;
		char quote = 0;
		for (char c : line.toCharArray()) {
			if (quote != 0 && c == quote) {
				quote = 0;
			} else if (quote == 0 && (c == '"' || c == '\'')) {
				quote = c;
				inArgument = true;
			} else if (quote == 0 && Character.isWhitespace(c)) {
				if (inArgument) {
					arguments.add(argument.toString());
					argument.setLength(0);
					inArgument = false;
				}
			} else {
				argument.append(c);
				inArgument = true;
			}
		}
		if (inArgument) {
			arguments.add(argument.toString());
		}
		return arguments;
	}

	/** The arguments as splitArguments reads them back: empty ones and those with white space or quotes quoted. */
	static String joinArguments(List<String> arguments) {
		final List<String> quoted = new ArrayList<>();
		for (String argument : arguments) {
			final boolean plain = !argument.isEmpty() && !argument.matches("(?s).*[\\s\"'].*");
			quoted.add(plain ? argument : argument.contains("\"") ? "'" + argument + "'" : "\"" + argument + "\"");
		}
		return String.join(" ", quoted);
	}
}
