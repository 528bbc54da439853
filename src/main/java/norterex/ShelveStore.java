/*
 * Runs hg subcommands in the working-tree directory through one helper, which logs the command and
 * every output line to the given listener. That helper turns a nonzero exit into an
 * OperationException carrying the output. The public methods only choose the arguments, and
 * getNames parses the returned text.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shelves of a Mercurial working tree, handled with the hg executable. */
public final class ShelveStore {
	private final File directory;
	private final String hg;

	public ShelveStore(File directory, String hg) {
		this.directory = directory;
		this.hg = hg;
	}

	/** Unshelves the named shelve; keep leaves the shelve in place afterwards. */
	public void shelve(String name, boolean keep, CommandOutputListener sink) throws OperationException {
		List<String> args = new ArrayList<>(Arrays.asList("unshelve", "--name", name));
		if (keep) {
			args.add("--keep");
		}
		run(sink, args.toArray(new String[0]));
	}

	public void drop(String name) throws OperationException {
		run(CommandOutputListener.DEFAULT, "shelve", "--delete", name);
	}

	public void abortUnshelve(CommandOutputListener sink) throws OperationException {
		run(sink, "unshelve", "--abort");
	}

	public void continueUnshelve(CommandOutputListener sink) throws OperationException {
		run(sink, "unshelve", "--continue");
	}

	/** The shelve names, newest first. */
	public List<String> getNames() throws OperationException {
		String out = run(CommandOutputListener.NONE, "shelve", "--list", "--quiet");
		List<String> names = new ArrayList<>();
		// trim also drops a trailing carriage return from each line, and blank lines are skipped.
		for (String line : out.split("\n")) {
			if (!line.isBlank()) {
				names.add(line.trim());
			}
		}
		return names;
	}

	private String run(CommandOutputListener sink, String... args) throws OperationException {
		List<String> command = new ArrayList<>();
		command.add(hg);
		// -y makes hg answer yes to any prompt instead of waiting for input.
		command.add("-y");
		command.addAll(Arrays.asList(args));
		sink.logCommand(directory, command);
		try {
			ProcessBuilder builder = new ProcessBuilder(command).directory(directory).redirectErrorStream(true);
			// no prompts and no merge tool window: conflicts stay in the files, for continue or abort
			builder.environment().put("HGPLAIN", "1");
			builder.environment().put("HGMERGE", "internal:merge");
			Process process = builder.start();
			// Closing stdin gives hg end of input if it tries to read anyway.
			process.getOutputStream().close();
			// All output is read before waitFor, so a full pipe buffer cannot stall the process;
			// stderr is merged into this one stream.
			String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			for (String line : out.split("\n")) {
				sink.logMessage(line);
			}
			if (process.waitFor() != 0) {
				// The message names the subcommand, such as hg unshelve failed.
				throw new OperationException("hg " + args[0] + " failed", out);
			}
			return out;
		}
		catch (IOException ex) {
			throw new OperationException(ex);
		}
		catch (InterruptedException ex) {
			// Restores the interrupt flag, which catching the exception cleared.
			Thread.currentThread().interrupt();
			throw new OperationException(ex);
		}
	}
}
