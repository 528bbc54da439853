/*
 * Repository operation that applies one stash commit, with flags to restore the index and to drop
 * the stash afterwards. execute logs the request and sets a progress status naming the repository
 * root path. It then applies the stash through StashOperations bound to the graph request and
 * tells the command listener that the repository changed. It returns null rather than an
 * event-thread action.
 */
package norterex;

final class StashApplyOperation extends RepoOperation {
	private final Commit commit;
	private final boolean restoreIndex;
	private final boolean dropStash;

	public StashApplyOperation(RepoKey repoKey, Commit commit, boolean restoreIndex, boolean dropStash) {
		super(repoKey);
		// The commit is checked after the super call, so a null commit fails with argument index
		// 1.
		if (commit == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		this.commit = commit;
		this.restoreIndex = restoreIndex;
		this.dropStash = dropStash;
	}

	@Override
	protected EdtAction execute(RepoInfo repoInfo, GraphRequest graphRequest, OutputSink outputSink, CommandListener commandListener, Progress progress, CancelCheck cancelCheck) throws OperationException {
		if (repoInfo == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (graphRequest == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (outputSink == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		if (commandListener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		if (progress == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		if (cancelCheck == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		// The log line carries both flags, for example "restoreIndex=true;dropStash=false" for a
		// plain apply that keeps the stash.
		Log.info("Stash apply " + repoInfo + ": " + commit + " (restoreIndex=" + restoreIndex + ";dropStash=" + dropStash + ")");
		progress.setStatus(StatusText.format("Applying stash to " + repoInfo.getRoot().getPath()));
		new StashOperations(graphRequest).applyStash(commit, restoreIndex, dropStash, outputSink.getSink());
		// The change notification follows applyStash; if applyStash throws OperationException, no
		// change is reported.
		commandListener.onChange(repoInfo, ChangeKind.CHANGE, false);
		return null;
	}
}
