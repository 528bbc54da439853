/*
 * Runs the configured executable on one submodule taken from the selection. The action is enabled
 * only when an executable is set and the selection offers a candidate. When run, it picks the
 * submodule, resolves a depth from the view settings, and submits the launch as a task to the
 * context's command runner.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class DeepGitAction extends SelectionAction<Selection>
{
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.deepgit");

  private final ViewSettings settings;
  private final ExecutableSettings session;
  private final ActionContext taskRunner;

  public DeepGitAction(@NotNull Selection selection, @NotNull ViewSettings settings, @NotNull ExecutableSettings session, @NotNull ActionContext taskRunner)
  {
    super(selection);

    this.settings = settings;
    this.session = session;
    this.taskRunner = taskRunner;

    init();
  }

  @Override
  protected boolean isEnabledFor(@NotNull Selection selection)
  {
    if (session.getExecutable() == null)
    {
      return false;
    }

    // True when any of the three sources that runOnSelection falls back through can supply a
    // submodule.
    return selection.getItems().size() == 1 || selection.getItem() != null || selection.getSecondaryItem() != null;
  }

  @Override
  protected void runOnSelection(@NotNull Selection selection)
  {
    // Order of choice: the primary item, then the only element of a one-element item list, then
    // the secondary item. For example, two items with no primary or secondary item yield nothing,
    // so the method logs and returns.
    SubmoduleInfo submodule = selection.getItem();
    if (submodule == null)
    {
      List<SubmoduleInfo> submodules = selection.getItems();
      if (submodules.size() == 1)
      {
        submodule = submodules.get(0);
      }
    }
    if (submodule == null)
    {
      submodule = selection.getSecondaryItem();
    }
    if (submodule == null)
    {
      LOG.debug("No more path selected.");
      return;
    }
    // The commit, target and depth are computed before submitting, so the task uses the values as
    // they were when the action ran.
    final Commit baseAdapter = submodule.getCurrentCommit();
    final FileTarget target = new FileTarget(selection.getEntry(true), submodule.getName());
    final Integer depth = DeepGitOps.resolveDepth(target, this.settings);

    this.taskRunner.getCommandRunner().submit((connector, progress, cancelCheck, edtContext) -> {
      DeepGitOps.run(target, baseAdapter, depth, this.session, edtContext);
      return null;
    });
  }
}
