/*
 * Runs a non-interactive rebase by replaying commits one at a time onto a target commit.
 * Merge-preserving or forced-external rebases go to the repository's external rebaser, and so do
 * running rebases whose state this class can't drive (hooks, interactive marker, advanced
 * options). Internal state lives in files under the git dir's rebase-merge directory: head-name,
 * onto, onto_name, orig-head, one cmt.N per commit, msgnum, end, quiet, current and rewritten.
 * doRebase writes that state with saveState and then loops applyPatch and commitStep, while
 * continue, skip and abort first reload it with loadState. finishRebase updates the branch ref,
 * passes the rewritten list to the patch applier and deletes the directory.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Rebaser {

    private final GraphRequest repo;
    /**
     * 1-based index of the next cmt.N file to replay, mirrored in the msgnum file; the replay
     * loops run while it is at most end.
     */
    private int msgNum;
    /**
     * Number of commits to replay, which is also the last valid msgNum; mirrored in the end file.
     */
    private int end;
    /**
     * Full ref name of the rebased branch, or "HEAD" / "detached HEAD" when no branch is to be
     * moved; updateRefs only acts on a local ref name containing "refs".
     */
    private String headName;
    /**
     * Commit the rebased side pointed to before the rebase; abort hard-resets back to it.
     */
    private Commit origHead;
    /**
     * Commit that the replayed commits are stacked on.
     */
    private Commit onto;

    /**
     * Chooses between the external and the internal rebaser. Settings can switch merge
     * preservation off or force one implementation, and core.rebase.force set to "internal"
     * overrides everything, so with it set even merges to preserve go through the internal path.
     */
    public static void rebase(@Nullable CommitRef fromCommit, Commit upstream,
                              @NotNull CommitRef toCommit, boolean preserveMerges,
                              @NotNull CommandOutputListener listener, @NotNull GraphRequest repo,
                              @NotNull Progress progress, @NotNull CancelCheck cancelCheck)
        throws OperationException {
        if (Settings2.getBoolean("rebase.disablePreserveMerges", false)) {
            preserveMerges = false;
        }
        boolean forceInternal = "internal".equals(Settings2.getString("core.rebase.force", null));
        boolean forceExternal = "external".equals(Settings2.getString("core.rebase.force", null));
        if (preserveMerges) {
            // Merge preservation only matters if a commit to replay has two or more parents; if
            // none does, it is switched off so the internal path can be used.
            List commits = computeCommits(fromCommit, upstream, toCommit, repo, cancelCheck);
            if (commits != null) {
                boolean found = false;
                for (Object commit1 : commits) {
                    CommitListing listing = (CommitListing) commit1;
                    if (listing.getParents().size() >= 2) {
                        found = true;
                    }
                }
                if (!found) {
                    preserveMerges = false;
                }
            }
        }
        // Merges to preserve or a forced external rebase are handled by the external git
        if (!forceInternal && (preserveMerges || forceExternal)) {
            repo.getExternalRebaser().rebase(fromCommit, upstream, toCommit, preserveMerges, listener, progress);
            return;
        }
        // The internal path covers the remaining case; the RebaseResult doRebase returns is
        // dropped here.
        Rebaser rebaser = new Rebaser(repo);
        rebaser.doRebase(fromCommit, upstream, toCommit, listener, progress, cancelCheck);
    }

    /**
     * upstream as a revision (a ref name or commit id), resolved to its commit first; null rebases
     * as a null commit does.
     */
    public static void rebase(@Nullable CommitRef fromCommit, @Nullable String upstream,
                              @NotNull CommitRef toCommit, boolean preserveMerges,
                              @NotNull CommandOutputListener listener, @NotNull GraphRequest repo,
                              @NotNull Progress progress, @NotNull CancelCheck cancelCheck)
        throws OperationException {
        Commit upstreamCommit = null;
        if (upstream != null) {
            try {
                // The ^{commit} suffix peels the revision down to a commit; JGit's resolve yields
                // null when it names nothing, which becomes the error below.
                upstreamCommit = ObjectIds.toCommit(repo.getRepository().getJGitRepository().resolve(upstream + "^{commit}"));
            } catch (java.io.IOException e) {
                throw new OperationException(e);
            }
            if (upstreamCommit == null) {
                throw new OperationException("'" + upstream + "' does not name a commit.");
            }
        }
        rebase(fromCommit, upstreamCommit, toCommit, preserveMerges, listener, repo, progress, cancelCheck);
    }

    /**
     * Continue, skip and abort share one pattern: refuse when no rebase directory exists, hand off
     * to the external rebaser when isNonInteractive says this class can't drive the state, and
     * otherwise resume internally.
     */
    public static void continueRebase(@NotNull CommandOutputListener listener, @NotNull GraphRequest repo,
                                      @NotNull Progress progress) throws OperationException {
        Rebaser rebaser = new Rebaser(repo);
        if (!rebaser.inProgress()) {
            throw new OperationException("No rebase in progress?");
        }
        // Besides answering, isNonInteractive loads the saved state into this instance when it
        // returns true.
        if (!rebaser.isNonInteractive()) {
            repo.getExternalRebaser().continueRebase(listener);
            return;
        }
        rebaser.doContinue(listener, progress);
    }

    public static void skipPatch(@NotNull CommandOutputListener listener, @NotNull GraphRequest repo,
                                 @NotNull Progress progress) throws OperationException {
        Rebaser rebaser = new Rebaser(repo);
        if (!rebaser.inProgress()) {
            throw new OperationException("No rebase in progress?");
        }
        if (!rebaser.isNonInteractive()) {
            repo.getExternalRebaser().skipRebase(listener);
            return;
        }
        rebaser.doSkip(listener, progress);
    }

    public static void abortRebase(CommandOutputListener listener, GraphRequest repo) throws OperationException {
        Rebaser rebaser = new Rebaser(repo);
        if (!rebaser.inProgress()) {
            throw new OperationException("No rebase in progress?");
        }
        if (!rebaser.isNonInteractive()) {
            repo.getExternalRebaser().abortRebase(listener);
            return;
        }
        rebaser.doAbort(listener);
    }

    /**
     * Tries rebase-merge first and then rebase-apply, so the name is found whichever directory the
     * running rebase uses; null when neither holds a head-name file.
     */
    public static String getHeadName(JGitRepository repo) {
        String result = Rebaser.readHeadFile(repo, "rebase-merge");
        if (result == null) {
            result = Rebaser.readHeadFile(repo, "rebase-apply");
        }
        return result;
    }

    /**
     * Same fallback order as getHeadName, for orig-head; the second directory is read only when
     * the first yields null.
     */
    public static Commit getOrigHead(JGitRepository repo) {
        Commit result = Rebaser.readOrigHeadFile(repo, "rebase-merge");
        if (result == null) {
            result = Rebaser.readOrigHeadFile(repo, "rebase-apply");
        }
        return result;
    }

    public Rebaser(@NotNull GraphRequest repo) {
        this.repo = repo;
    }

    /**
     * True if either rebase-merge or rebase-apply exists as a directory, so it also reports
     * rebases this class cannot continue itself.
     */
    public boolean inProgress() {
        File gitDir = this.repo.getRepository().getGitDir();
        if (Rebaser.getRebaseDir(this.repo.getRepository()).isDirectory()) {
            return true;
        }
        return new File(gitDir, "rebase-apply").isDirectory();
    }

    /**
     * Decides whether this class can drive the running rebase. An executable pre-rebase or
     * post-rewrite hook, a missing current file, or an interactive marker all give false.
     * loadState failing, for instance on an advanced-option file, a subdirectory or an unparsable
     * msgnum, also gives false.
     */
    public boolean isNonInteractive() {
        try {
            if (Rebaser.hookExists("pre-rebase", this.repo) || Rebaser.hookExists("post-rewrite", this.repo)) {
                return false;
            }
            File rebaseDir = Rebaser.getRebaseDir(this.repo.getRepository());
            if (!Rebaser.currentFile(rebaseDir).isFile()) {
                return false;
            }
            if (new File(rebaseDir, "interactive").isFile()) {
                return false;
            }
            this.loadState();
            return true;
        } catch (OperationException ex) {
            return false;
        } catch (IOException exx) {
            return false;
        }
    }

    /**
     * Refuses unstaged or uncommitted changes, resolves origHead and onto, and returns early for
     * the up-to-date and fast-forward cases. Only after that does it write the state files and
     * replay each commit.
     */
    public RebaseResult doRebase(@Nullable CommitRef fromCommit, Commit upstream, @NotNull CommitRef toCommit,
                                 @NotNull CommandOutputListener listener, @NotNull Progress progress,
                                 @NotNull CancelCheck cancelCheck) throws OperationException {
        try {
            Rebaser.checkNoUnstaged(this.repo, "Cannot rebase: You have unstaged changes.\nPlease commit or stash them.");
            Rebaser.checkNoUncommitted(this.repo, "Cannot rebase: Your index contains uncommitted changes.\nPlease commit or stash them.");
            JGitRepository git = this.repo.getRepository();
            // A null or HEAD fromCommit rebases the checked-out commit; headName "HEAD" contains
            // no "refs", so updateRefs later moves no branch.
            if (fromCommit == null || Branch.HEAD.equals(fromCommit)) {
                this.headName = "HEAD";
                this.origHead = git.getHeadCommit();
            } else if (fromCommit instanceof Branch) {
                Branch branch = (Branch) fromCommit;
                // Only a real branch keeps its full name; anything else is recorded as detached.
                this.headName = branch.isBranch() ? branch.getFullName() : "detached HEAD";
                this.origHead = git.resolveCommit(branch);
            } else if (fromCommit instanceof CommitIdRef) {
                this.headName = "detached HEAD";
                this.origHead = ((CommitIdRef) fromCommit).getCommit();
            } else {
                // Any other CommitRef kind is refused here.
                throw new UnknownConflictSideException();
            }
            if (toCommit instanceof Branch) {
                this.onto = git.resolveCommit(toCommit);
            } else {
                // A non-branch target is cast to CommitIdRef, so any other kind fails with a
                // ClassCastException.
                this.onto = ((CommitIdRef) toCommit).getCommit();
            }
            Branch head = git.getCurrentBranch();
            // Used only in messages: the current branch's short name, or "HEAD" when detached.
            String str = head != null ? head.getName() : "HEAD";
            // The up-to-date test runs only with no upstream or with upstream equal to onto; if
            // the ancestor check holds, HEAD is moved back to origHead when needed and the branch
            // ref is updated.
            if (upstream == null || Objects2.equal(upstream, this.onto)) {
                boolean upToDate = MergeBaseFinder.isAncestorById(this.origHead, this.onto, git, cancelCheck);
                if (upToDate) {
                    listener.info("Current branch " + str + " is up to date.");
                    // HEAD can differ from origHead when fromCommit named another branch; origHead
                    // is then checked out so the worktree matches the branch that is reported.
                    if (!Objects2.equal(this.origHead, git.getHeadId())) {
                        this.repo.getCheckout().checkout(new CommitIdRef(this.origHead), null, false, true, false, listener, Progress.NONE);
                    }
                    this.updateRefs(listener);
                    return RebaseResult.UP_TO_DATE;
                }
            }
            // Computed before the checkout below, because with a null fromCommit computeCommits
            // reads HEAD, which the checkout moves to onto.
            List commits = Rebaser.computeCommits(fromCommit, upstream, toCommit, this.repo, cancelCheck);
            listener.info("First, rewinding head to replay your work on top of it...");
            // Rewinds to the target unless it already is the starting commit.
            if (!this.onto.equals(this.origHead)) {
                this.repo.getCheckout().checkout(new CommitIdRef(this.onto), null, false, true, false, listener, Progress.NONE);
            }
            // ORIG_HEAD records the pre-rebase commit, as git does, so the old tip stays reachable
            // afterwards.
            this.repo.getRefUpdater().updateRef(Branch.ORIG_HEAD, this.origHead, null, listener);
            // Same ancestor test with the arguments swapped; when it holds, checking out onto
            // already finished the rebase and only the refs need moving.
            boolean upToDate = MergeBaseFinder.isAncestorById(this.onto, this.origHead, git, cancelCheck);
            if (upToDate) {
                listener.info("Fast-forwarded " + str + " to " + toCommit.getRevision() + ".");
                this.updateRefs(listener);
                return RebaseResult.FAST_FORWARD;
            }
            // State is written only for a real replay; both early returns leave no rebase-merge
            // directory behind.
            this.saveState(toCommit, commits);
            // A conflict or failed commit throws out of this loop and leaves the state files in
            // place, so continue, skip or abort can pick up at the saved msgnum.
            while (this.msgNum <= this.end) {
                this.applyPatch(this.msgNum, listener, progress);
                this.commitStep(true, listener);
            }
            this.finishRebase(listener);
            return RebaseResult.REBASE;
        } catch (IOException exx) {
            throw new OperationException(exx);
        }
    }

    /**
     * Resumes after the user resolved a conflict. It writes the index, insists no unstaged changes
     * remain, commits the stopped step without merging again (session false), then replays the
     * remaining steps.
     */
    public void doContinue(@NotNull CommandOutputListener listener, @NotNull Progress progress) throws OperationException {
        try {
            JGitRepository git = this.repo.getRepository();
            git.getHeadId();
            this.repo.getIndex().write(true);
            Rebaser.checkNoUnstaged(this.repo, "You must edit all merge conflicts and then mark them as resolved using git add.");
            this.loadState();
            this.commitStep(false, listener);
            while (this.msgNum <= this.end) {
                this.applyPatch(this.msgNum, listener, progress);
                this.commitStep(true, listener);
            }
            this.finishRebase(listener);
        } catch (IOException exx) {
            throw new OperationException(exx);
        }
    }

    /**
     * Drops the stopped commit. A hard reset to HEAD discards its partial merge, then msgNum moves
     * past it and is persisted before replay resumes.
     */
    public void doSkip(@NotNull CommandOutputListener listener, @NotNull Progress progress) throws OperationException {
        try {
            this.repo.getReset().reset(false, listener, Branch.HEAD, RefUpdateMode.HARD, SubProgress.of(progress, 0L, 10L));
            this.loadState();
            this.repo.getWorkTree().reset(listener);
            // The skipped commit goes through no commitStep, so rewritten gets no line for it.
            ++this.msgNum;
            Rebaser.writeFile(Rebaser.msgNumFile(Rebaser.getRebaseDir(this.repo.getRepository())), String.valueOf(this.msgNum));
            while (this.msgNum <= this.end) {
                this.applyPatch(this.msgNum, listener, SubProgress.of(progress, 1L, 10L));
                this.commitStep(true, listener);
            }
            this.finishRebase(listener);
        } catch (IOException exx) {
            throw new OperationException(exx);
        }
    }

    /**
     * Re-attaches HEAD to the original branch when one was recorded, then hard-resets to origHead
     * and deletes the state directory.
     */
    public void doAbort(@NotNull CommandOutputListener listener) throws OperationException {
        try {
            this.repo.getWorkTree().reset(listener);
            this.loadState();
            // Only a recorded ref name re-attaches HEAD; otherwise the reset alone moves HEAD.
            if (Branch.isRefName(this.headName)) {
                this.repo.getRefUpdater().updateRef(Branch.HEAD, Branch.fromName(this.headName), "rebase: aborting", listener);
            }
            // HEAD is re-attached before this reset, so the hard reset applies to the re-attached
            // HEAD.
            this.repo.getReset().reset(false, listener, new CommitIdRef(this.origHead), RefUpdateMode.HARD, Progress.NONE);
            this.cleanupState();
        } catch (IOException exx) {
            throw new OperationException(exx);
        }
    }

    /**
     * session is true right after applyPatch and false on continue. On continue, a DIRTY status
     * that still has unmerged paths is refused. msgNum is persisted after the increment, so
     * a resumed run starts at the next step.
     */
    private void commitStep(boolean session, @NotNull CommandOutputListener listener) throws IOException, OperationException {
        JGitRepository git = this.repo.getRepository();
        File rebaseDir = Rebaser.getRebaseDir(git);
        File rewriteFile = Rebaser.rewrittenFile(rebaseDir);
        // current holds the id of the original commit that applyPatch merged last.
        Commit commit = ObjectIds.parse(this.readLine(Rebaser.currentFile(rebaseDir)));
        if (session) {
            CommitSession commitSession = new CommitSession(listener);
            try {
                this.repo.getCommitter().commit(commit, true, true, commitSession);
                commitSession.finish();
            } catch (OperationException ex) {
                // A failed commit stops the rebase only while the status is still DIRTY; otherwise
                // the exception is ignored and the step still counts as done.
                if (this.repo.getStatus().hasFlag(RepoStateFlag.DIRTY)) {
                    commitSession.finish();
                    listener.info("Commit failed, please do not call \"git commit\" directly, but instead do one of the following: ");
                    throw new OperationException("When you have resolved this problem, run \"git rebase --continue\".\nIf you prefer to skip this patch, run \"git rebase --skip\" instead.\nTo check out the original branch and stop rebasing, run \"git rebase --abort\".')");
                }
            }
            // Each rewritten line maps an original commit id to the new HEAD id. The file is
            // opened in append mode so earlier steps are kept, and finishRebase passes it to the
            // patch applier.
            try (FileWriter writer = new FileWriter(rewriteFile, true)) {
                writer.write(commit.getId() + " " + git.getHeadId().getId() + "\n");
            }
        } else if (this.repo.getStatus().hasFlag(RepoStateFlag.DIRTY)) {
            int unmergedCount = this.repo.getIndexInfo().getUnmerged(true).size();
            if (unmergedCount > 0) {
                listener.info("You still have unmerged paths in your index. Did you forget to use git add?");
                throw new OperationException("When you have resolved this problem, run \"git rebase --continue\".\nIf you prefer to skip this patch, run \"git rebase --skip\" instead.\nTo check out the original branch and stop rebasing, run \"git rebase --abort\".')");
            }
            try {
                this.repo.getCommitter().commit(commit, true, true, listener);
            } catch (OperationException ex) {
                listener.info("Commit failed, please do not call \"git commit\" directly, but instead do one of the following: ");
                throw new OperationException("When you have resolved this problem, run \"git rebase --continue\".\nIf you prefer to skip this patch, run \"git rebase --skip\" instead.\nTo check out the original branch and stop rebasing, run \"git rebase --abort\".')");
            }
            try (FileWriter writer = new FileWriter(rewriteFile, true)) {
                writer.write(commit.getId() + " " + git.getHeadId().getId() + "\n");
            }
        }
        listener.info("Committed: " + this.msgNum + " " + git.getCommitListing(git.getHeadId()).getSubject());
        ++this.msgNum;
        Rebaser.writeFile(Rebaser.msgNumFile(rebaseDir), String.valueOf(this.msgNum));
    }

    private void applyPatch(int number, CommandOutputListener listener, Progress progress) throws IOException, OperationException {
        // For example, step 3 of end 5 shows "Rebasing commit 3 of 5".
        progress.setMessage("Rebasing commit " + number + " of " + this.end);
        progress.setProgress(number, this.end);
        JGitRepository git = this.repo.getRepository();
        File rebaseDir = Rebaser.getRebaseDir(git);
        File cmtFile = new File(rebaseDir, "cmt." + number);
        Commit commit = ObjectIds.parse(this.readLine(cmtFile));
        // Written before merging, so a conflict leaves current naming the commit that continue or
        // skip will deal with.
        Rebaser.writeFile(Rebaser.currentFile(rebaseDir), commit.getId());
        // Merger result codes: 0 is a clean merge and returns, 1 stops for the user to resolve
        // conflicts, 2 is reported as a strategy failure, and any other value is an error.
        int mergeResult = this.repo.getMerger().merge(commit, git.getHeadId(), listener);
        if (mergeResult == 0) {
            return;
        }
        if (mergeResult == 1) {
            listener.info("When you have resolved this problem, run \"git rebase --continue\".\nIf you prefer to skip this patch, run \"git rebase --skip\" instead.\nTo check out the original branch and stop rebasing, run \"git rebase --abort\".')");
            throw new OperationException("When you have resolved this problem, run \"git rebase --continue\".\nIf you prefer to skip this patch, run \"git rebase --skip\" instead.\nTo check out the original branch and stop rebasing, run \"git rebase --abort\".')");
        }
        if (mergeResult == 2) {
            listener.info("Strategy: recursive failed, try another.");
            throw new OperationException("Strategy: recursive failed, try another.");
        }
        throw new OperationException("Unknown exit code " + mergeResult + " from merge command.");
    }

    /**
     * updateRefs runs while headName is still loaded, and cleanupState runs last, so a failure in
     * between leaves the state on disk.
     */
    private void finishRebase(@NotNull CommandOutputListener listener) throws IOException, OperationException {
        this.updateRefs(listener);
        File rebaseDir = Rebaser.getRebaseDir(this.repo.getRepository());
        File rewriteFile = Rebaser.rewrittenFile(rebaseDir);
        // rewritten exists only once a commit step has appended a line to it.
        if (rewriteFile.isFile()) {
            try (FileInputStream patch = new FileInputStream(rewriteFile)) {
                this.repo.getPatchApplier().apply("rebase", patch, listener);
            }
        }
        this.cleanupState();
        listener.info("All done.");
    }

    /**
     * Deletes only the direct children and then the directory itself; state written by this class
     * contains no subdirectories.
     */
    private void cleanupState() throws IOException {
        File rebaseDir = Rebaser.getRebaseDir(this.repo.getRepository());
        File[] files = Assertions.notNull(rebaseDir.listFiles());
        for (File file : files) {
            FileList.delete(file);
        }
        FileList.delete(rebaseDir);
    }

    /**
     * Writes the state that loadState reads back. msgNum starts at 1 and cmt.N holds commits[N-1];
     * for example, three commits give cmt.1 to cmt.3 and end 3. The quiet file is written with an
     * empty value.
     */
    private void saveState(@NotNull CommitRef toCommit, @NotNull List<CommitListing> commits) throws IOException {
        File rebaseDir = Rebaser.getRebaseDir(this.repo.getRepository());
        FileList.createDirectory(rebaseDir);
        Rebaser.writeFile(Rebaser.headNameFile(rebaseDir), this.headName);
        Rebaser.writeFile(Rebaser.ontoFile(rebaseDir), this.onto.getId());
        Rebaser.writeFile(Rebaser.ontoNameFile(rebaseDir), toCommit.getRevision());
        Rebaser.writeFile(Rebaser.origHeadFile(rebaseDir), this.origHead.getId());
        this.msgNum = 1;
        this.end = commits.size();
        for (int i = 1; i <= this.end; ++i) {
            File cmt = new File(rebaseDir, "cmt." + i);
            Rebaser.writeFile(cmt, commits.get(i - 1).getCommit().getId());
        }
        Rebaser.writeFile(Rebaser.endFile(rebaseDir), String.valueOf(this.end));
        Rebaser.writeFile(Rebaser.msgNumFile(rebaseDir), String.valueOf(this.msgNum));
        Rebaser.writeFile(Rebaser.quietFile(rebaseDir), "");
    }

    /**
     * Moves the rebased local branch to the current HEAD and re-attaches HEAD to it. Nothing
     * happens for a headName that is not a ref name, not local, or free of "refs"; for example,
     * "refs/heads/topic" is updated, with the log message "rebase finished: refs/heads/topic onto"
     * followed by onto.
     */
    private void updateRefs(@NotNull CommandOutputListener listener) throws OperationException {
        if (!Branch.isRefName(this.headName)) {
            return;
        }
        Branch branch = Branch.fromName(this.headName);
        if (!branch.isLocal()) {
            return;
        }
        if (this.headName.contains("refs")) {
            String logMessage = "rebase finished: " + this.headName + " onto " + this.onto;
            this.repo.getRefUpdater().updateRef(branch, this.repo.getRepository().getHeadId(), logMessage, listener);
            this.repo.getRefUpdater().updateRef(Branch.HEAD, branch, logMessage, listener);
        }
    }

    /**
     * Restores the fields from the rebase-merge files. A non-numeric msgnum or end becomes an
     * IOException, and orig-head falls back to a file named head. Any file named for an advanced
     * option, or any subdirectory, throws OperationException with a "Can't process advanced
     * rebase" message.
     */
    private void loadState() throws IOException, OperationException {
        File rebaseDir = Rebaser.getRebaseDir(this.repo.getRepository());
        this.headName = this.readLine(Rebaser.headNameFile(rebaseDir));
        this.onto = ObjectIds.parse(this.readLine(Rebaser.ontoFile(rebaseDir)));
        String tmp = this.readLine(Rebaser.msgNumFile(rebaseDir));
        try {
            this.msgNum = Integer.parseInt(tmp);
        } catch (NumberFormatException ex) {
            throw new IOException(ex);
        }
        tmp = this.readLine(Rebaser.endFile(rebaseDir));
        try {
            this.end = Integer.parseInt(tmp);
        } catch (NumberFormatException ex) {
            throw new IOException(ex);
        }
        File origHeadFile = Rebaser.origHeadFile(rebaseDir);
        if (origHeadFile.isFile()) {
            this.origHead = ObjectIds.parse(this.readLine(origHeadFile));
        } else {
            this.origHead = ObjectIds.parse(this.readLine(new File(rebaseDir, "head")));
        }
        Rebaser.checkNoAdvanced(new File(rebaseDir, "verbose"));
        Rebaser.checkNoAdvanced(new File(rebaseDir, "strategy"));
        Rebaser.checkNoAdvanced(new File(rebaseDir, "strategy_opts"));
        Rebaser.checkNoAdvanced(new File(rebaseDir, "allow_rerere_autoupdate"));
        File[] files = Assertions.notNull(rebaseDir.listFiles());
        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }
            Rebaser.checkNoAdvanced(file);
        }
    }

    /**
     * Returns only the first line, without its terminator; for example, msgnum written as "2\n"
     * reads back as "2". An empty file is an error rather than an empty string.
     */
    private String readLine(File file) throws IOException {
        String line;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            line = reader.readLine();
            if (line == null) {
                throw new IOException("Could not read '" + file.getAbsolutePath() + "'.");
            }
        }
        return line;
    }

    /**
     * Returns null when head-name is missing. Read errors leave as an unchecked OperationException,
     * because the method declares no checked exception. The content is decoded as UTF-8 and
     * trimmed.
     */
    private static String readHeadFile(JGitRepository repo, String dirName) {
        File directory = repo.getGitDir();
        File orig = new File(directory, dirName + "/head-name");
        if (!orig.isFile()) {
            return null;
        }
        byte[] bytes;
        try (FileInputStream in = new FileInputStream(orig)) {
            bytes = FileList.readFully(in);
        } catch (IOException exx) {
            throw sneakyThrow(new OperationException(exx));
        }
        try {
            String str = new String(bytes, "UTF-8").trim();
            return str;
        } catch (UnsupportedEncodingException exx) {
            throw sneakyThrow(new OperationException(exx));
        }
    }

    private static Commit readOrigHeadFile(JGitRepository repo, String dirName) {
        File repositoryPath = repo.getGitDir();
        File origHeadFile = new File(repositoryPath, dirName + "/orig-head");
        return JGitRepository.readCommit(origHeadFile);
    }

    /**
     * A hook counts only if it is a regular file that this process may execute.
     */
    private static boolean hookExists(String name, GraphRequest repo) {
        File gitDir = repo.getRepository().getGitDir();
        File hookFile = new File(gitDir, "hooks/" + name);
        return hookFile.isFile() && hookFile.canExecute();
    }

    private static void checkNoUnstaged(GraphRequest repo, String message) throws OperationException {
        if (!repo.getStatus().isClean(true, true)) {
            throw new OperationException(message);
        }
    }

    private static void checkNoUncommitted(GraphRequest repo, String message) throws OperationException {
        if (!repo.getStatus().isClean(RepoStateFlag.DIRTY)) {
            throw new OperationException(message);
        }
    }

    /**
     * Lists the commits to replay, oldest first. fromCommit (or HEAD) is added as red and the
     * target as green; the commits the finder collects are taken in its order until one equals
     * upstream, then the list is reversed. upstream itself and everything after it are left out.
     */
    private static List<CommitListing> computeCommits(@Nullable CommitRef fromCommit, Commit upstream, @NotNull CommitRef toCommit,
                                                      @NotNull GraphRequest repo, CancelCheck cancelCheck) throws OperationException {
        JGitRepository git = repo.getRepository();
        MergeBaseFinder mergeBaseFinder = new MergeBaseFinder(git);
        if (fromCommit != null) {
            mergeBaseFinder.addRed(git.resolveCommit(fromCommit));
        } else {
            mergeBaseFinder.addRed(git.getHeadId());
        }
        mergeBaseFinder.addGreen(git.resolveCommit(toCommit));
        List<Commit> mb = new ArrayList<>();
        mergeBaseFinder.collectMergeBases(null, mb, null, cancelCheck);
        List<CommitListing> commits = new ArrayList<>();
        for (Object aMb : mb) {
            Commit commit = (Commit) aMb;
            if (Objects2.equal(upstream, commit)) {
                break;
            }
            commits.add(git.getCommitListing(commit));
        }
        // After the reverse, cmt.1 holds the last commit collected, so replay runs opposite to the
        // finder's order.
        Collections.reverse(commits);
        return commits;
    }

    /**
     * All internal state is written to rebase-merge; rebase-apply is only read or checked in this
     * class.
     */
    private static File getRebaseDir(JGitRepository repository) {
        File gitDir = repository.getGitDir();
        return new File(gitDir, "rebase-merge");
    }

    private static File origHeadFile(File rebaseDir) {
        return new File(rebaseDir, "orig-head");
    }

    private static File ontoNameFile(File rebaseDir) {
        return new File(rebaseDir, "onto_name");
    }

    private static File ontoFile(File rebaseDir) {
        return new File(rebaseDir, "onto");
    }

    private static File headNameFile(File rebaseDir) {
        return new File(rebaseDir, "head-name");
    }

    private static File currentFile(File rebaseDir) {
        return new File(rebaseDir, "current");
    }

    private static File msgNumFile(File rebaseDir) {
        return new File(rebaseDir, "msgnum");
    }

    private static File endFile(File rebaseDir) {
        return new File(rebaseDir, "end");
    }

    private static File quietFile(File rebaseDir) {
        return new File(rebaseDir, "quiet");
    }

    private static File rewrittenFile(File rebaseDir) {
        return new File(rebaseDir, "rewritten");
    }

    /**
     * Overwrites the file with the value followed by a newline, the form that readLine reads back.
     */
    private static void writeFile(File file, String value) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(value + "\n");
        }
    }

    /**
     * Any existing entry of this name aborts with OperationException, even an empty one.
     */
    private static void checkNoAdvanced(File file) throws OperationException {
        if (file.exists()) {
            throw new OperationException("Can't process advanced rebase, specified by " + file.getAbsolutePath());
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception propagates from callers
        // that don't declare it. The RuntimeException return type lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
