/*
 * Fixed English strings for the rebase commands and for the continue, skip and abort steps. Each
 * menu-style label is passed through StatusText.toMenuLabel, while the toolbar label is the bare
 * name "Rebase". The get* methods at the bottom only forward, so each text is defined once.
 */
package norterex;

public final class RebaseText {

  public static String name() {
    return "Rebase";
  }

  public static String rebaseToHeadMenuLabel() {
    return StatusText.toMenuLabel("Rebase to HEAD");
  }

  public static String rebaseHeadToMenuLabel() {
    return StatusText.toMenuLabel("Rebase HEAD To");
  }

  public static String rebaseHeadToDescription() {
    return "Apply the HEAD commits to the selected commit.";
  }

  /**
   * Bare name, so the toolbar shows "Rebase" while the menu shows the toMenuLabel form of "Rebase
   * HEAD To".
   */
  public static String rebaseHeadToToolbarLabel() {
    return name();
  }

  public static String continueLabel() {
    return StatusText.toMenuLabel("Continue");
  }

  public static String continueDescription() {
    return "Restart the rebase operation after having resolved a merge conflict.";
  }

  public static String skipLabel() {
    return StatusText.toMenuLabel("Skip");
  }

  public static String skipDescription() {
    return "Restart the rebase operation by skipping the current patch.";
  }

  public static String abortLabel() {
    return StatusText.toMenuLabel("Abort");
  }

  public static String abortDescription() {
    return "Restore the original branch and abort the rebase operation.";
  }

  public static String getName() {
    return name();
  }

  /**
   * Resolves through rebaseHeadToToolbarLabel to name(), so getActionName and getName both return
   * "Rebase".
   */
  public static String getActionName() {
    return rebaseHeadToToolbarLabel();
  }

  /**
   * getRebaseHeadToName and getRebaseToHeadName return the toMenuLabel forms, not plain names.
   */
  public static String getRebaseHeadToName() {
    return rebaseHeadToMenuLabel();
  }

  public static String getRebaseToHeadName() {
    return rebaseToHeadMenuLabel();
  }

  public static String getRebaseDescription() {
    return rebaseHeadToDescription();
  }

  public static String getContinueName() {
    return continueLabel();
  }

  public static String getContinueDescription() {
    return continueDescription();
  }

  public static String getSkipName() {
    return skipLabel();
  }

  public static String getSkipDescription() {
    return skipDescription();
  }

  public static String getAbortName() {
    return abortLabel();
  }

  public static String getAbortDescription() {
    return abortDescription();
  }
}
