/*
 * Wraps a string in a value type whose equality, hash code and text all come from that one string,
 * so two ids made from the same string match as map or set keys.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The identity of an action in menus, toolbars and key bindings. */
public final class ActionId {
	private final String id;

	private ActionId(@NotNull String id) {
		this.id = id;
	}

	public static @NotNull ActionId of(@NotNull String id) {
		return new ActionId(id);
	}

	public @NotNull String getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ActionId && ((ActionId)o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
