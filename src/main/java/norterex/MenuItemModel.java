package norterex;

/** One entry of a MenuModel; its toString is the label shown. */
interface MenuItemModel {
}
