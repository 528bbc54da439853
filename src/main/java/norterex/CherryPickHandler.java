/*
 * Drives cherry-picking of commits chosen from a list. cherryPick refuses when the repository is
 * busy or a node fails the subclass's isPickable check. It asks for confirmation when any commit
 * lacks a valid tracking date, then runCherryPick hands off to cherryPickSelection inside a named
 * operation. Several commits go straight to the confirmation dialog. A single commit is first
 * inspected on the command runner to see whether it is a merge, which decides between the parent
 * chooser and the plain dialog. Each confirmed path ends in startCherryPick, which queues one
 * CherryPickCommand.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CherryPickHandler {

  private final ActionServices context;
  final Settings settings;
  private final CommitCache cache;
  private final ActionContext window;

  /**
   * Subclasses define which items can be picked, the commit listing used for the date check, and
   * the commit id to pick.
   */
  protected abstract boolean isPickable(Object item);

  protected abstract CommitListing getCommitInfo(Object item);

  protected abstract Commit getCommitId(Object item);

  protected CherryPickHandler(ActionServices context, Settings settings, CommitCache cache, ActionContext window) {
    this.context = context;
    this.settings = settings;
    this.cache = cache;
    this.window = window;
  }

  /**
   * A null monitor skips the unpushed-commit check entirely.
   */
  public void cherryPick(final BranchEntry repository, final List nodes, TaskMonitor monitor) {
    if (repository.isActive()) {
      if (RepoGuards.blockIfBusy(repository, CherryPickText.getRawName(), false, context, window)) {
        return;
      }
    }

    try {
      // Any node rejected by isPickable makes validate throw, and its message becomes the error
      // detail.
      CommitValidator.validate(nodes, new Filter<Object>() {
        public boolean isSatisfiedBy(Object node) {
          return isPickable(node);
        }
      });
    } catch (ValidationException exception) {
      Dialogs.showError(CherryPickText.getRawName(),
                        "Cherry-pick is not possible.",
                        exception.getMessage(), false,
                        window.getEdtContext()
      );
      return;
    }

    if (monitor != null) {
      for (Object node : nodes) {
        // The first commit without a valid date shows one warning and ends the loop; confirming it
        // runs CherryPickTask, which resumes at runCherryPick.
        if (!TrackingStatus.hasValidDate(getCommitInfo(node))) {
          new WarningDialog(
              CherryPickText.getRawName(),
              "Do you want to cherry-pick unpushed commits?",
              MergeText.getLocalOnlyWarning(),
              CherryPickText.getActionName(),
              false,
              null,
              window.getEdtContext())
              .show(new CherryPickTask(this, nodes, repository, monitor));
          return;
        }
      }
    }

    runCherryPick(nodes, repository, monitor);
  }
  
  void runCherryPick(final List nodes, final BranchEntry repository, TaskMonitor monitor) {
    OperationRunner.run("Cherry-Pick", monitor, window.getEdtContext(), new OperationCallback() {
      public void run() {
        cherryPickSelection(nodes, repository, monitor);
      }
    });
  }

  @SuppressWarnings({"unchecked", "RedundantCast"})
  private void cherryPickSelection(List nodes, BranchEntry repository, TaskMonitor monitor) {
    int nodeCount = nodes.size();
    if (nodeCount == 0) {
      return;
    }

    if (nodeCount > 1) {
      List<Commit> commits = new ArrayList<Commit>();
      for (Object node : nodes) {
        // Inserting each id at index 0 reverses the node order, so nodes A, B, C become the list
        // C, B, A.
        commits.add(0, getCommitId(node));
      }

      confirmCherryPick("This will cherry-pick the selected commits into the Working Tree.", repository, new CherryPickCallback() {
        public void cherryPick(boolean commit, boolean appendSha) {
          startCherryPick(repository, commits, null, commit, appendSha);
        }
      });
      return;
    }

    // A single node whose commit id is null is ignored.
    final Commit commit = getCommitId(nodes.get(0));
    if (commit == null) {
      return;
    }

    // Parent listings are loaded inside the submitted query, and the returned ExecutionTask then
    // opens the dialog with the EdtContext passed to it.
    window.getCommandRunner().submit(new GraphQuery<ExecutionTask>() {
      public ExecutionTask execute(RepositorySessionFactory factory,
                                       final Progress progressContext,
                                       final CancelCheck interruptContext,
                                       final EdtContext edtContext) {
        final GraphRequest request = factory.create(repository);
        try {
          final JGitRepository repo = request.getRepository();
          CommitListing commitInfo = repo.getCommitListing(commit);
          final List<CommitListing> parentInfos = new ArrayList<CommitListing>();
          for (Commit parent : commitInfo.getParents()) {
            parentInfos.add(repo.getCommitListing(parent));
          }
          return new ExecutionTask() {
            public void run(EdtContext context) {
              // A commit with two or more parents opens the parent chooser; otherwise it gets the
              // plain confirmation with no parent number.
              if (parentInfos.size() >= 2) {
                // CherryPickFinishTask reads flag[0] as the commit choice, and null means no
                // commit is possible.
                boolean[] flag = repository.getCurrentBranch() != null ? new boolean[1] : null;
                final MultiCherryPickDialog dialog = MultiCherryPickDialog.create(
                    MultiCherryPickDialog.nodes(parentInfos), flag, window.getEdtContext());
                dialog.addAppendShaOption(CherryPickText.getAppendShaLabel(), CherryPickAction.getAppendSha(settings));
                dialog.onConfirm(new CherryPickFinishTask(
                    CherryPickHandler.this, dialog, repository, commit, flag));
              } else {
                confirmCherryPick("This will cherry-pick the selected commit into the Working Tree.", repository, new CherryPickCallback() {
                  public void cherryPick(boolean commit2, boolean appendSha) {
                    startCherryPick(repository, Collections.singletonList(commit), null, commit2, appendSha);
                  }
                });
              }
            }
          };
        } finally {
          // The request is released here, before the returned task runs, so that task relies only
          // on the listings already loaded.
          request.release();
        }
      }
    });
  }

  private void confirmCherryPick(String message, BranchEntry repository, CherryPickCallback callback) {
    String title = "Do you want to cherry-pick?";

    EdtContext edtContext = window.getEdtContext();
    // Without a checked-out branch, the dialog offers no commit button.
    boolean allowCommit = repository.getCurrentBranch() != null;
    
    new CherryPickDialog(
        this,
        ConfirmationDialog.QUESTION,
        CherryPickText.getRawName(),
        title,
        message,
        edtContext,
        allowCommit,
        callback
    ).show(NoOpAction.DUMMY);
  }

  /**
   * parentNumber is null except for a merge commit picked through the parent chooser.
   */
  final void startCherryPick(BranchEntry repository, List commits, Integer parentNumber, boolean commit, boolean appendSha) {
    window.getCommandRunner().execute(new CherryPickCommand(
        repository,
        commits,
        parentNumber,
        commit,
        appendSha,
        null,
        null,
        context,
        cache,
        window.getEdtContext()
    ), new TaskTitle(CherryPickText.getToolTipName()));
  }
}
