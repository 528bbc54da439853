/*
 * Runs git checkout for a revision, for listed files, or for one side of a conflict. A revision
 * checkout builds its flags from the arguments and settings, runs checkout, then updates
 * submodules. File and conflict-side checkouts go through the base class's batching.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Checkout extends RepositoryCommand {
  private final JGitRepository repo;
  private final WorktreeFactory worktreeFactory;

  public Checkout(@NotNull ContentKey repoKey, @NotNull GitRunner runner, @NotNull JGitRepository repo, @NotNull WorktreeFactory worktreeFactory) {
    super(repoKey, runner);
    this.repo = repo;
    this.worktreeFactory = worktreeFactory;
  }

  public void checkout(CommitRef rev, @Nullable String newBranch, boolean force, boolean quiet,
                       boolean keepOtherWorktrees, @NotNull CommandOutputListener listener, @Nullable Progress progress) throws OperationException {
    List args = new ArrayList();
    // When the "core.checkout.quiet" setting is present it decides; the quiet argument is only its
    // default.
    if (Settings2.getBoolean("core.checkout.quiet", quiet)) {
      args.add("--quiet");
    }

    if (newBranch != null) {
      args.add("-b");
      args.add(newBranch);
    }

    if (force) {
      args.add("-f");
    }

    // getRepoPath returns the runner's raw Git version string, so this flag is only passed to Git
    // 2.5 or newer.
    if (!keepOtherWorktrees && VersionUtil.isAtLeast(this.getRepoPath(), "2.5")) {
      args.add("--ignore-other-worktrees");
    }

    args.add(Branch.of(rev));
    // The updater is built before checkout runs, and its update is only reached after the checkout
    // call returns.
    SubmoduleUpdater submoduleUpdater = SubmoduleUpdater.create(this.getRepositoryRoot(), this.repo, this.worktreeFactory.create(), this.getExecutor());
    this.execute("checkout", args, listener, true, null, null,
        new ProgressOptions(progress, "Checking out files: "));
    submoduleUpdater.update(listener, progress);
  }

  public void checkoutFiles(List files, boolean head, @NotNull CommandOutputListener listener, @Nullable Progress progress) {
    List args = new ArrayList();
    // With head, git restores the paths from HEAD, not from the index.
    if (head) {
      args.add("HEAD");
    }

    this.runBatched("checkout", this.toRepositoryFiles(files), args, listener, progress);
  }

  public void checkoutConflictSide(List files, @NotNull ConflictSide side, @NotNull CommandOutputListener listener, @Nullable Progress progress) {
    List args = new ArrayList();
    if (side == ConflictSide.ours) {
      args.add("--ours");
    } else {
      // The two Changes-view modes are not conflict sides here and raise an exception.
      if (side != ConflictSide.theirs) {
        throw new UnknownConflictSideException(String.valueOf(side));
      }
      args.add("--theirs");
    }

    this.runBatched("checkout", this.toRepositoryFiles(files), args, listener, progress);
  }
}
