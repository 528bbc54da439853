// Stands in for the maker's com.miratra.q.gui library: a menu being built that can add commands by id.
package com.miratra.q.gui;

import norterex.ActionId;

public interface MenuHolder {
	void add(ActionId id);

	Menu getMenu();
}
