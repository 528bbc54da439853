package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import lombok.SneakyThrows;

/**
 * The stashes of a repository: for each stash commit its base commit and the entries of the
 * commits that make it up (the stash commit, its index commit and its untracked-files commit).
 */
public final class Tracker implements TrackerView {

	private final Map<Commit, Commit> baseByStash = new LinkedHashMap<>();
	private final Map<Commit, List<CommitEntry>> entriesByStash = new HashMap<>();

	/** Stashes are only tracked for the log of the whole repository. */
	@NotNull
	@SneakyThrows
	public static Tracker create(@NotNull JGitRepository repo, @NotNull CommitWalker walker, @NotNull RepoPath options) {
		Tracker tracker = new Tracker();
		if (!options.isRoot() || repo.getJGitRepository().exactRef("refs/stash") == null) {
			return tracker;
		}
		for (RevCommit stash : Git.wrap(repo.getJGitRepository()).stashList().call()) {
			Commit commit = ObjectIds.toCommit(stash);
			List<CommitEntry> entries = new ArrayList<>();
			entries.add(walker.loadCommit(commit));
			for (int i = 1; i < stash.getParentCount(); i++) {
				entries.add(walker.loadCommit(ObjectIds.toCommit(stash.getParent(i))));
			}
			tracker.baseByStash.put(commit, ObjectIds.toCommit(stash.getParent(0)));
			tracker.entriesByStash.put(commit, entries);
		}
		return tracker;
	}

	@NotNull
	public Set<Commit> getStashes() {
		return Collections.unmodifiableSet(baseByStash.keySet());
	}

	/** The commit the stash was made on, null for a commit that is no stash. */
	@Nullable
	public Commit getBase(@NotNull Commit stash) {
		return baseByStash.get(stash);
	}

	@NotNull
	public List<CommitEntry> getEntries(@NotNull Commit stash) {
		List<CommitEntry> entries = entriesByStash.get(stash);
		return entries != null ? entries : Collections.emptyList();
	}

	@NotNull
	public Collection<Commit> getStashesOf(@NotNull Commit base) {
		List<Commit> stashes = new ArrayList<>();
		for (Map.Entry<Commit, Commit> entry : baseByStash.entrySet()) {
			if (entry.getValue().equals(base)) {
				stashes.add(entry.getKey());
			}
		}
		return stashes;
	}
}
