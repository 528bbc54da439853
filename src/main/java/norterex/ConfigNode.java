package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A part of a settings tree that knows the settings object it belongs to.
 */
public abstract class ConfigNode {
	@NotNull
	private final ConfigOwner owner;

	protected ConfigNode(@NotNull ConfigOwner owner) {
		this.owner = owner;
	}
}
