/*
 * Commits the selected files, first staging those whose work-tree change is not yet in the index
 * and handling SVN submodules, then optionally running a push step and finally refreshing status.
 * execute walks the status with an UnsafeChangeCollector to find paths to stage.
 * reconfigureSubmodules then swaps submodule paths for the submodule root. Staging, commit and
 * postAction then run in that order, sharing one progress bar.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class SvnCommitTask extends BaseCommitTask {
    private final boolean amend;
    private final boolean signOff;
    private final boolean noVerify;
    /**
     * Optional; when null there is one fewer progress step and nothing runs after the commit.
     */
    private final GitPusher postAction;

    @NotNull
    private final CommitSettings settings;

    public SvnCommitTask(Collection<? extends RepoPath> files, CommitSettings settings, boolean amend, boolean signOff, boolean noVerify, GitPusher postAction) {
        super(files);
        this.settings = settings;
        this.amend = amend;
        this.signOff = signOff;
        this.noVerify = noVerify;
        this.postAction = postAction;
    }

    @Override
    protected void execute(List<RepoPath> files, GraphRequest request, OutputSink out, RefreshSink sink, Progress p, CancelCheck cancel) throws OperationException {
        log.info("Commit " + files + " (amend=" + this.amend + ";signOff=" + this.signOff + ";noVerify=" + this.noVerify + ")");
        List<RepoPath> toStage = new ArrayList<>();
        ChangeSet changes = ChangeSet.of(files);
        RepoStatusContext cache = request.getStatusContext();
        SubmoduleDetector sd = SubmoduleDetector.create(cache.getAttributes(), true, request.getConfig());
        // Adding the submodule root to the change set lets reconfigureSubmodules analyze it
        // through the same reader.
        changes.addPath(sd.getSubmoduleRoot(), RefreshMode.SELECTED);
        StatusWalker reader = StatusWalker.create(changes, cache, new FlagCondition(cancel));
        reader.walk(reader.getTreeWalk(), new UnsafeChangeCollector(files, toStage));
        Set<RepoPath> changed = new HashSet<>(files);
        Set<RepoPath> willCommit = new HashSet<>(files);
        reconfigureSubmodules(sd, toStage, willCommit, changed, reader, request, out);
        // Progress gets one slice per step. With files to stage and a postAction, total is 3, and
        // staging, commit and post action use slices 0, 1 and 2; with neither, the commit gets the
        // whole bar.
        int total = 1;
        if (toStage.size() > 0) {
            total++;
        }
        if (this.postAction != null) {
            total++;
        }
        int processed = 0;
        log.info("Files to stage " + toStage);
        if (toStage.size() > 0) {
            request.getStaging().stage(toStage, true, true, out.getSink(), SubProgress.step(p, processed, total));
            processed++;
        }
        log.info("Files to commit " + willCommit);
        // willCommit may now hold the submodule root in place of the submodule paths removed from
        // it.
        request.getCommitter().commit(PathSets.of(willCommit), this.settings.getMessage(request, this.amend), this.amend, this.signOff, this.noVerify, out.getSink(), SubProgress.step(p, processed, total));
        processed++;
        this.settings.finish(request);
        LocalChangeActions.keepMessage(request.getRoot(), null, true);
        if (this.postAction != null) {
            this.postAction.run(request, out, SubProgress.step(p, processed, total), cancel);
        }
        // changed holds the original files, plus the submodule root when any submodule was
        // reconfigured.
        sink.refreshPaths(changed, RefreshMode.ALL, false);
    }

    /**
     * Only paths that are both queued for staging and detected as submodules are handled, and with
     * none nothing changes. Each is reconfigured and removed from the staging and commit sets, and
     * the root replaces it in the commit and refresh sets.
     */
    private static void reconfigureSubmodules(SubmoduleDetector sd, List<RepoPath> filesToStage, Set<RepoPath> allFiles, Set<RepoPath> changedFiles, StatusWalker reader, GraphRequest request, OutputSink out) throws OperationException {
        List<RepoPath> files = new ArrayList<>();
        for (RepoPath path : new ArrayList<>(filesToStage)) {
            if (sd.isSubmodule(path)) {
                files.add(path);
            }
        }
        if (files.isEmpty()) {
            return;
        }
        RepoPath root = sd.getSubmoduleRoot();
        FileChange rootChange = StatusResult.analyze(reader, Collections.singleton(root)).getFile(root);
        if (rootChange != null) {
            // The root counts as modified when its index state is not CLEAN or its work-tree type
            // is not an index change; the single | evaluates both sides. A root with no change
            // entry skips the check.
            boolean modified = (rootChange.getIndex() != null && rootChange.getIndex().getState() != IndexState.CLEAN) | !ChangeType.isIndexChange(rootChange.getWorkTree().getType());
            if (modified) {
                throw new OperationException("SVN submodules can't be committed if '" + PathLabels.describe(root) + "' is already modified (changes might be overwritten).");
            }
        }
        log.info("Reconfiguring SVN submodule " + files);
        for (RepoPath submodule : files) {
            request.getSubmodules().reconfigure(submodule, out.getSink());
            filesToStage.remove(submodule);
            changedFiles.add(root);
            allFiles.remove(submodule);
            allFiles.add(root);
        }
    }
}
