package norterex;

/**
 * A window whose menu bar is filled with the menus its views contribute.
 */
public interface MenuFrame {
	void collectContributions(MenuContributions contributions);

	EdtContext getContext();
}
