/*
 * Collects the result of one git push --porcelain run. Each output line goes through onLine, which
 * sorts ref lines into updated and rejected targets and sends every other line to the listener,
 * the messages and the optional progress. parseOutput then records the exit code, so hasFailure
 * depends on it being called first. The getters return read-only views of the collected state.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One run of git push --porcelain: ref lines ("flag TAB from:to TAB summary") are collected,
 * other lines go to the listener and the progress.
 */
public final class PushExecution implements PushOutcome {
	private final boolean forceWithLease;
	private final CommandOutputListener listener;
	@Nullable
	private final Progress progress;
	private final Map<String, String> updated = new LinkedHashMap<>();
	private final Set<String> rejected = new LinkedHashSet<>();
	private final List<String> messages = new ArrayList<>();
	private int exitCode;

	public PushExecution(boolean forceWithLease, @NotNull CommandOutputListener listener, @Nullable Progress progress) {
		this.forceWithLease = forceWithLease;
		this.listener = listener;
		this.progress = progress;
	}

	CommandOutputListener getListener() {
		return listener;
	}

	synchronized void onLine(@NotNull String line) {
		final String[] parts = line.split("\t");
		// A ref line has a one-character flag and a from:to field. For example,
		// "!\trefs/heads/a:refs/heads/b\t[rejected]" adds refs/heads/b to rejected. An "=" line is
		// dropped without logging, and any other flag stores the target with its summary, or an
		// empty string.
		if (parts.length >= 2 && parts[0].length() == 1 && parts[1].contains(":")) {
			final String target = parts[1].substring(parts[1].indexOf(':') + 1);
			if ("!".equals(parts[0])) {
				rejected.add(target);
			}
			else if (!"=".equals(parts[0])) {
				updated.put(target, parts.length > 2 ? parts[2] : "");
			}
			return;
		}
		messages.add(line);
		listener.logMessage(line);
		if (progress != null) {
			progress.setMessage(line);
		}
	}

	PushExecution parseOutput(@NotNull ProcessResult result) {
		exitCode = result.getExitCode();
		return this;
	}

	boolean hasFailure() {
		return exitCode != 0 || !rejected.isEmpty();
	}

	@Override
	public synchronized Map getUpdatedRefs() {
		return Collections.unmodifiableMap(updated);
	}

	@Override
	public synchronized Set getRejectedRefs() {
		return Collections.unmodifiableSet(rejected);
	}

	@Override
	public synchronized List getMessages() {
		return Collections.unmodifiableList(messages);
	}

	@Override
	public String getSummary() {
		return updated.size() + " ref(s) updated, " + rejected.size() + " rejected" + (forceWithLease ? " (force with lease)" : "") + ".";
	}
}
