/*
 * Interface that builds toolbars from a menu factory or main menu builder and exposes the menu
 * root.
 */
package norterex;

public interface ItemResolver {
   Toolbar resolveRef(MenuFactory factory);

   Toolbar resolveFile(MainMenuBuilder builder);

   MenuRoot getRoot();
}
