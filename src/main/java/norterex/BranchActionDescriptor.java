/*
 * A descriptor that also creates the action for one branch of a selection.
 */
package norterex;

public interface BranchActionDescriptor extends ActionDescriptor {
    ActionBase createAction(String name, Branch branch, SelectionItem item, Selection selection);
}
