/*
 * Navigation action that moves the comment selection within the current commit, with index passed
 * unchanged to findNext as its step. isEnabled and performAction reject a null argument and
 * otherwise pass it on as a CommentItem to canSelect and goToComment. Enablement needs a comment
 * item, an active view and a current comment list that has comments. Because the constructor
 * registers it on the navigation, each group change clears the status and calls update.
 */
package norterex;

/**
 * Selects the comment found by findNext with index, and reports in status slot 0 when none is
 * found; Next and Previous share the slot, so a successful move clears what either wrote.
 */
final class CommentNavigator extends NavigatorBase implements GroupListener {
  private final int index;
  private final ViewSettings view;

  public CommentNavigator(ViewSettings view, int index) {
    this(view, index, view.getModel());
  }

  private CommentNavigator(ViewSettings view, int index, CommentItem model) {
    super(model);
    this.index = index;
    this.view = view;
    // initialize runs before the listener is added, so no group change can reach the navigator
    // before it is set up.
    this.initialize();
    view.getNavigation().addListener(this);
  }

  protected boolean canSelect(CommentItem item) {
    if (item == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (!item.isComment()) {
      return false;
    } else if (!this.view.isActive()) {
      return false;
    } else {
      CommentModel model = this.view.getNavigation().getCommentModel();
      CommentList comments = model.getCurrentComments();
      if (comments == null) {
        return false;
      } else {
        return comments.hasComments();
      }
    }
  }

  protected void goToComment(CommentItem item) {
    if (item == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      CommentModel model = this.view.getNavigation().getCommentModel();
      CommentList comments = model.getCurrentComments();
      // With no current list, nothing is focused and no status is written.
      if (comments == null) {
        return;
      }

      // Focus moves to the comment view before the outcome is known, so it moves even when the
      // step fails.
      com.miratra.q.gui.FocusUtils.setFocus(model.getView());
      if (!comments.hasComments()) {
        this.view.setStatus(0, "No comments.");
        com.miratra.q.gui.GuiUtils.beep();
      } else {
        int index = comments.findNext(model.getCurrentIndex(), this.index);
        // A negative result means findNext found nothing further; the navigator beeps and keeps
        // the current selection.
        if (index >= 0) {
          this.view.setStatus(0, "");
          model.select(index);
        } else {
          this.view.setStatus(0, "No more comments.");
          com.miratra.q.gui.GuiUtils.beep();
        }
      }
    }
  }

  @Override
  public void notifyGroupChanged(GroupEvent event) {
    // Another commit's comments are shown: what a miss wrote for the previous ones goes.
    this.view.setStatus(0, "");
    this.update();
  }

  @Override
  protected void performAction(Object arg) {
    if (arg == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.goToComment((CommentItem)arg);
    }
  }

  @Override
  protected boolean isEnabled(Object arg) {
    if (arg == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      return this.canSelect((CommentItem)arg);
    }
  }
}
