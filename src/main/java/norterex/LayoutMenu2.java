package norterex;

/** The Log window's layout menu: the Menu2 built for the layout menu parts. */
final class LayoutMenu2 {
	final LayoutMenu parts;
	final Menu2 menu;

	LayoutMenu2(LayoutMenu parts, Menu2 menu) {
		this.parts = parts;
		this.menu = menu;
	}
}
