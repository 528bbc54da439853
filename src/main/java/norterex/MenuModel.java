package norterex;

import java.util.Collection;

/** The entries of the window menu (the open windows), some of which ask for a refresh. */
interface MenuModel {
	Collection<MenuItemModel> getItems();
}
