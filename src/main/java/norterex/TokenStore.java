package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where Bitbucket comment commands keep tokens: the repository settings store, with the UI context
 * for prompts.
 */
public final class TokenStore {
	private final ConfigStore store;
	private final EdtContext context;

	public TokenStore(@NotNull ConfigStore store, @NotNull EdtContext context) {
		this.store = store;
		this.context = context;
	}
}
