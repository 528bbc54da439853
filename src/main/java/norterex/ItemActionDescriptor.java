/*
 * A descriptor that gives dated items their titles and creates the action for one of them.
 */
package norterex;

public interface ItemActionDescriptor extends ActionDescriptor {
    String getItemName(DatedItem item);

    ActionBase createAction(String name, DatedItem item, SelectionItem selectionItem, Selection selection);
}
