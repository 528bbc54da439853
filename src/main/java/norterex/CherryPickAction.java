/*
 * Menu action that cherry-picks into the selected repository node. It is enabled only when a node
 * is selected. It stops if the repository is busy or unavailable, and otherwise opens a
 * CherryPickRequest whose launcher builds and runs the command. Static helpers read and write two
 * remembered choices in the settings store: commit afterwards, and append the SHA. A static check
 * shows a warning and returns true when a cherry-pick is already in progress.
 */
package norterex;

import com.miratra.common.gui.DialogOwner;
import org.jetbrains.annotations.NotNull;

public final class CherryPickAction extends BaseAction {

  private final RepoSourceProvider sourceProvider;
  private final ServiceHub treeModel;
  private final Settings settings;
  final ActionServices context;
  private final DialogOwner dialogOwner;
  final ActionContext window;

  /**
   * Returns true, after showing a warning, only when the repository state is CHERRY_PICKING, and
   * callers should stop in that case; any other state returns false without a dialog.
   */
  public static boolean checkCherryPickInProgress(BranchEntry repository, ActionContext window) {
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (window == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (repository.getState() != RepoState.CHERRY_PICKING) {
      return false;
    }

    Dialogs.showWarning(CherryPickText.getRawName(),
                        "There is currently a Cherry-Pick in progress.",
                        "You have to finish the Cherry-Pick before you can continue. " +
                        "To finish the Cherry-Pick use Commit, to abort use Discard.",
                        false,
                        window.getEdtContext()
    );
    return true;
  }

  /**
   * Defaults to true when the key was never stored; the Settings argument must be a SettingsStore
   * or the cast throws ClassCastException.
   */
  public static boolean getCommitOption(Settings settings) {
    return ((SettingsStore) settings).getBoolean("git.cherryPick.commit", true);
  }

  public static void setCommitOption(boolean on, Settings settings) {
    ((SettingsStore) settings).setBoolean("git.cherryPick.commit", on);
  }

  /**
   * Defaults to false when never stored, with the same SettingsStore cast requirement as
   * getCommitOption.
   */
  public static boolean getAppendSha(Settings settings) {
    return ((SettingsStore) settings).getBoolean("git.cherryPick.appendSha", false);
  }

  public static void setAppendSha(boolean on, Settings settings) {
    ((SettingsStore) settings).setBoolean("git.cherryPick.appendSha", on);
  }

  public CherryPickAction(CurrentEntryProvider selection,
                          RepoSourceProvider sourceProvider,
                          ServiceHub treeModel,
                          @NotNull ActionServices context,
                          ActionContext window,
                          @NotNull DialogOwner dialogOwner,
                          @NotNull Settings settings) {
    super(selection, window);
    this.sourceProvider = sourceProvider;
    this.context = context;
    this.dialogOwner = dialogOwner;
    this.window = window;
    this.treeModel = treeModel;
    this.settings = settings;
    // Called last, once every field has been assigned.
    init();
  }

  protected boolean hasSelection(CurrentEntryProvider selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return selection.getSelectedNode() != null;
  }

  protected void cherryPickSelection(CurrentEntryProvider selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Assertions.notNull expects a selected node, which isEnabled ensures by enabling the action
    // only when hasSelection is true.
    final RepoNode repo = Assertions.notNull(selection.getSelectedNode());
    if (repo.isActive()) {
      // The busy guard runs only for an active repo, and a true result means the operation was
      // refused.
      if (RepoGuards.blockIfBusy(repo, CherryPickText.getRawName(), false, context, window)) {
        return;
      }
    }

    final EdtContext threads = window.getEdtContext();
    // A false result ends the action before any dialog opens.
    if (!confirmAvailable(repo, CherryPickText.getRawName(), window.getEdtContext())) {
      return;
    }

    // The commit option is offered when a branch is checked out (git-flow relations don't matter here).
    boolean commit = repo.getCurrentBranch() != null;
    CherryPickRequest dialog = new CherryPickRequest(
        repo,
        commit,
        treeModel,
        window,
        dialogOwner,
        sourceProvider.sourceFor(repo).getSource(),
        settings,
        threads);
    // CherryPickLauncher later reads the chosen commits, parent number and options back from this
    // request.
    dialog.start(new CherryPickLauncher(this, dialog, repo));
  }

  protected boolean isEnabled(ActionState state) {
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The state is cast to CurrentEntryProvider, so any other ActionState type throws
    // ClassCastException.
    return hasSelection((CurrentEntryProvider)state);
  }

  protected void performAction(Object o) {
    if (o == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    cherryPickSelection((CurrentEntryProvider)o);
  }
}
