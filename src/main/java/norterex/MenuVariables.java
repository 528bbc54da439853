/*
 * Holds its own editable copy of a menu's action-id order, which callers search by id and extend
 * by inserting at a position.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The ordered action ids of one customizable menu.
 */
public final class MenuVariables {
	private final List<String> actionIds = new ArrayList<>();

	public MenuVariables( @NotNull List<String> actionIds ) {
		this.actionIds.addAll( actionIds );
	}

	public int indexOf( @NotNull String actionId ) {
		return actionIds.indexOf( actionId );
	}

	public void insert( int index, @NotNull String actionId ) {
		actionIds.add( index, actionId );
	}

	@NotNull
	public List<String> getActionIds() {
		// Returns the internal list itself, so changes made through it change this menu.
		return actionIds;
	}
}
