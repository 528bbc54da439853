package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * Moves a commit of the current branch next to another one: directly above it (the target
 * becomes its parent) or directly below it, or squashes it into the target. The branch is
 * rewritten from the older of the two commits; a failed step leaves it as it was.
 */
final class MoveCommitCommand implements CommandHandler {
	private final BranchEntry entry;
	private final Commit source;
	private final Commit target;
	private final boolean above;
	private final boolean squash;
	private final JournalView owner;

	MoveCommitCommand(@NotNull BranchEntry entry, @NotNull String sourceHash, @NotNull String targetHash, boolean above, boolean squash, @NotNull JournalView owner, Handler settings, EdtContext context) {
		this.entry = entry;
		this.source = new Commit(ObjectId.fromString(sourceHash));
		this.target = new Commit(ObjectId.fromString(targetHash));
		this.above = above;
		this.squash = squash;
		this.owner = owner;
	}

	@Override
	public Set getCommands() {
		return Collections.singleton(entry.getDirectory());
	}

	@Override
	public EdtAction execute(Object factory, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		progress.setMessage(squash ? "Moving and squashing commit" : "Moving commit");
		GraphRequest request = ((RepositorySessionFactory) factory).open(entry);
		final Commit selected;
		try {
			selected = RewriteOperation.rewrite(request, sink.getSink(), new HashSet<>(Arrays.asList(source, target)), (picker, chain) -> {
				Commit moved = null;
				for (Commit commit : new ProgressList<>(chain, progress)) {
					if (commit.equals(source)) {
						continue;
					}
					if (!commit.equals(target)) {
						picker.pick(commit, true);
					}
					else if (squash) {
						picker.pick(target, true);
						moved = picker.squash(source);
					}
					else if (above) {
						picker.pick(target, true);
						moved = picker.pick(source, true);
					}
					else {
						moved = picker.pick(source, true);
						picker.pick(target, true);
					}
				}
				return moved;
			});
		}
		finally {
			request.close();
			RepositoryRefresh.schedule(entry.getDirectory(), RefreshScope.DEFAULT);
		}
		final File root = entry.getDirectory();
		return context -> owner.applyChange(() -> root, selected);
	}
}
