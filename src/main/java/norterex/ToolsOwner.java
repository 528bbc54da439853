package norterex;

import java.util.Map;

import com.miratra.q.gui.Accelerator;

/** The window whose Tools menu ToolsMenuContributor builds. */
interface ToolsOwner {
	Actions getActions();

	Refresher getRefresher();

	SpellToggle getSpellToggle();

	MenuHost getMenuHost();

	Navigator getDictionaryNavigator();

	Navigator getSettingsNavigator();

	interface Actions {
		/** Drops the actions registered for the menu. */
		void reset();

		KeyMap getKeyMap();

		ToolItems getToolItems();
	}

	interface KeyMap {
		Map<ActionId, Accelerator> getBindings();
	}

	interface Refresher {
		void refresh();
	}

	interface SpellToggle {
		/** The checkable action that turns spell checking on and off. */
		ActionBase getAction();
	}

	interface MenuHost {
		MenuFactory getMenuFactory();
	}

	interface Navigator {
		void open(EdtContext edtContext);
	}
}
