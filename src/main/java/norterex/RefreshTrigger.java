package norterex;

/** A menu model entry whose arrival makes the owner refresh. */
interface RefreshTrigger extends MenuItemModel {
}
