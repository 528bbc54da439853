package norterex;

import com.miratra.common.gui.MenuBuilder;

/** Adds further items to a menu after its own ones. */
interface ExtraItems {
	void consume(MenuBuilder menu);
}
