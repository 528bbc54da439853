package norterex;

/** Ids of the Log window's pop-up menus. */
final class MenuIds {
	static final String LOG_TOOLBAR_MENU = "log.toolbar";
}
