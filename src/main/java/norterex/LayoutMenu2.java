package norterex;

/** The Log window's layout menu: the MenuDefinition built for the layout menu parts. */
final class LayoutMenu2 {
	final LayoutMenu parts;
	final MenuDefinition menu;

	LayoutMenu2(LayoutMenu parts, MenuDefinition menu) {
		this.parts = parts;
		this.menu = menu;
	}
}
