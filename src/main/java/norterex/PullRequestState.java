package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What PullRequestIndex knows of the pull request(s) from one source branch into one target
 * branch: heads and bases, the records' status entries (the first is the chosen record), the
 * author and last comment, the reviewers and the bound statuses.
 */
public final class PullRequestState {
	private final Branch sourceBranch, targetBranch;
	private final List tipHeads, targets, entries, labels, bindings;
	private final Commit tipHead, target, mergeBase;
	private final FileRef file, secondFile;
	private final boolean remoteOnly, hasFile, hasLabel, needsMerge, allPushIgnored, missingInfo, noAffectedRepo;

	PullRequestState(@NotNull Branch sourceBranch, @NotNull Branch targetBranch, @NotNull List tipHeads, @NotNull List targets, @NotNull Commit tipHead, @NotNull Commit target, @NotNull List entries, @NotNull FileRef file, @Nullable FileRef secondFile,
	                 boolean remoteOnly, @Nullable Commit mergeBase, boolean hasFile, boolean hasLabel, boolean needsMerge, boolean allPushIgnored, boolean missingInfo, boolean noAffectedRepo, @NotNull List labels, @NotNull List bindings) {
		this.sourceBranch = sourceBranch;
		this.targetBranch = targetBranch;
		this.tipHeads = tipHeads;
		this.targets = targets;
		this.tipHead = tipHead;
		this.target = target;
		this.entries = entries;
		this.file = file;
		this.secondFile = secondFile;
		this.remoteOnly = remoteOnly;
		this.mergeBase = mergeBase;
		this.hasFile = hasFile;
		this.hasLabel = hasLabel;
		this.needsMerge = needsMerge;
		this.allPushIgnored = allPushIgnored;
		this.missingInfo = missingInfo;
		this.noAffectedRepo = noAffectedRepo;
		this.labels = labels;
		this.bindings = bindings;
	}

	@NotNull
	public ObjectRef getObjectId() {
		return ((CommitStatus) entries.get(0)).getRef();
	}

	@NotNull
	public Branch getSourceBranch() {
		return sourceBranch;
	}

	/** The pull request of the chosen record. */
	@NotNull
	public PullRequest getPullRequest() {
		return ((PullRequestRecord) entries.get(0)).getPullRequest();
	}

	@NotNull
	public Commit getTipHead() {
		return tipHead;
	}

	/** The user's own pull request (author) or one the user reviews. */
	public boolean concernsUser() {
		return hasFile || hasLabel;
	}

	@Override
	public String toString() {
		return sourceBranch.getShortName() + " -> " + targetBranch.getShortName() + ": " + entries.size() + " record(s), heads " + tipHeads + ", bases " + targets + ", head " + tipHead.getName() + " onto " + target.getName()
				+ (mergeBase != null ? ", merge base " + mergeBase.getName() : "") + ", by " + file + (secondFile != null ? ", last comment by " + secondFile : "") + (remoteOnly ? ", head not fetched" : "")
				+ (hasFile ? ", yours" : "") + (hasLabel ? ", you review" : "") + (needsMerge ? ", needs merge" : "") + (allPushIgnored ? ", no pull heads" : "") + (missingInfo ? ", info missing" : "") + (noAffectedRepo ? "" : ", tags missing")
				+ ", reviewers " + labels + (bindings.isEmpty() ? "" : ", statuses " + bindings);
	}
}
