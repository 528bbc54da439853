package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs an external tool: replaces the ${commit}, ${ref}, ${paths}, ${remote}, ${repository} and
 * ${file} variables in its command line, runs it in the repository (or the file's directory) and
 * keeps its output.
 */
final class ToolRunner {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.tools");
	private final ToolDefinition tool;
	private final Map<String, String> variables = new HashMap<>();
	private File workingDirectory;
	private String output = "";

	/** The registry, repository and context are those of the window the tool was chosen in. */
	ToolRunner(ToolDefinition tool, CommandRegistry commandRegistry, Repository repository, EdtContext edtContext) {
		this.tool = tool;
	}

	String resolveTitle(String name) {
		return "Running " + name;
	}

	void prepare(String commit, String ref, List<String> paths, String remote, File repositoryDir, File file) {
		variables.put("commit", commit);
		variables.put("ref", ref);
		variables.put("paths", String.join(" ", paths));
		variables.put("remote", remote);
		variables.put("repository", repositoryDir != null ? repositoryDir.getAbsolutePath() : null);
		variables.put("file", file != null ? file.getAbsolutePath() : null);
		workingDirectory = repositoryDir != null ? repositoryDir : file != null ? file.getParentFile() : null;
	}

	/** True if the tool ran and exited with 0. */
	boolean run() {
		List<String> command = new ArrayList<>();
		command.add(resolve(tool.getCommand()));
		for (String argument : tool.getArguments()) {
			command.add(resolve(argument));
		}
		try {
			Process process = new ProcessBuilder(command).directory(workingDirectory).redirectErrorStream(true).start();
			output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			return process.waitFor() == 0;
		}
		catch (IOException e) {
			output = e.getMessage();
			return false;
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	void finish() {
		LOG.info(tool.getName() + ": " + output);
	}

	private String resolve(String text) {
		for (Map.Entry<String, String> variable : variables.entrySet()) {
			if (variable.getValue() != null) {
				text = text.replace("${" + variable.getKey() + "}", variable.getValue());
			}
		}
		return text;
	}
}
