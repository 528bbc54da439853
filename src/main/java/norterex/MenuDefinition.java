package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.ActionList;

/**
 * A menu of a menu bar: its title and its entries in order. An entry is an ActionId, a sub menu
 * (MenuDefinition), the name of a group that contributions fill (String), or null for a separator.
 */
public final class MenuDefinition implements ActionList<ActionId> {
	private final String name;
	private final List<Object> entries = new ArrayList<>();

	public MenuDefinition(@NotNull String name) {
		this.name = name;
	}

	public @NotNull String getName() {
		return name;
	}

	public @NotNull List<Object> getEntries() {
		return Collections.unmodifiableList(entries);
	}

	@Override
	public void addAction(@NotNull ActionId id) {
		entries.add(id);
	}

	public void add(@NotNull ActionId id) {
		addAction(id);
	}

	@Override
	public void addSeparator() {
		entries.add(null);
	}

	public void addSubMenu(@NotNull MenuDefinition menu) {
		entries.add(menu);
	}

	public void addGroup(@NotNull String group) {
		entries.add(group);
	}

	public void addPlaceholder(@NotNull String group) {
		addGroup(group);
	}
}
