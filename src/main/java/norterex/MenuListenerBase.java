package norterex;

import org.jetbrains.annotations.NotNull;

/** Told by a menu bar of each action id it builds an item for. */
public abstract class MenuListenerBase {
	protected abstract void onActionRegistered(@NotNull ActionId actionId);
}
