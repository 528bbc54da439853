/*
 * Offers branch deletion as an action tied to the current selection. It is enabled and visible
 * when the selection state has primary or secondary items, and running it passes that state to
 * BranchOps.deleteSelected. As a BranchActionDescriptor it also builds a DeleteBranchTask for a
 * single branch. That task calls back into confirmDelete, which opens a warning dialog carrying a
 * DeleteBranchOperation. Those helper classes read the callback and context fields, so the fields
 * are package-visible.
 */
package norterex;

import com.miratra.q.gui.ContextMenu;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class BranchDeleteAction extends SelectionAction<Selection> implements BranchActionDescriptor
{
  final ActionCallback callback;
  final ActionContext context;

  public static void showContextMenu(Point location, Selection selection, ContextMenu menu, ActionMap actions)
  {
    // Takes the shared instance registered under DELETE_BRANCH, so the map must hold a
    // BranchDeleteAction for that id or the cast throws ClassCastException.
    BranchDeleteAction action = (BranchDeleteAction)actions.get(ActionIds.DELETE_BRANCH);
    ActionMenuBuilder.addBranchItems(location, selection, menu, true, true, true, true, true, action);
  }

  public BranchDeleteAction(@NotNull Selection selection, @NotNull ActionCallback callback, @NotNull ActionContext context)
  {
    super(selection);

    this.callback = callback;
    this.context = context;

    init();
  }

  @Override
  protected boolean isEnabledFor(@NotNull Selection selection)
  {
    SelectionState state = selection.getState();

    if (state.hasItems())
    {
      return true;
    }

    return state.hasSecondaryItems();
  }

  @Override
  protected boolean isVisibleFor(@NotNull Selection state)
  {
    SelectionState selectionDescriptor = state.getState();

    if (selectionDescriptor.hasItems())
    {
      return true;
    }

    return selectionDescriptor.hasSecondaryItems();
  }

  @Override
  protected void runOnSelection(@NotNull Selection selection)
  {
    SelectionState state = selection.getState();
    BranchOps.deleteSelected(state, this.callback, this.context);
  }

  @Override
  public ActionBase createAction(String name, @NotNull Branch scope, @NotNull SelectionItem source, @NotNull Selection selection)
  {
    // Binds getDirectory to this entry as the task's key, so the directory is read whenever the
    // task reads its key, while the entry itself is fixed now.
    BranchEntry entry = selection.getEntry(false);
    return new DeleteBranchTask(this, name, scope, source, entry::getDirectory);
  }

  @Override
  public ActionId getCommandId()
  {
    return ActionIds.DELETE_BRANCH;
  }

  @Override
  public String getName()
  {
    return "Delete";
  }

  @Override
  public String getNameFor(String entry)
  {
    return Captions.caption("Delete " + entry);
  }

  final void confirmDelete(Branch branch, boolean create, ContentKey key)
  {
    // DeleteBranchTask passes true for the current branch and false for an unmerged one; the flag
    // picks the hint text and is also passed to the dialog.
    String hint = BranchOps.getDeleteHint(create);
    WarningDialog dialog = new WarningDialog("Delete Local Branch", "Do you really want to delete the local branch '" + branch.getName() + "'?", hint, "Delete Branch", create, null, context.getParentComponent());
    // The operation handed to the dialog carries the same key and branch, so the deletion it runs
    // targets the branch the message names.
    dialog.show(new DeleteBranchOperation(this, key, branch));
  }

  static ResolvedRef createDeleteCommand(Commit client, Branch branch)
  {
    return new ListUtils(client, branch);
  }
}
