package norterex;

import org.jetbrains.annotations.NotNull;

/** The repository an operation runs on, with the services the operation uses there. */
public final class RepoRef {
	private final ContentKey key;

	public RepoRef(@NotNull ContentKey key) {
		this.key = key;
	}

	public @NotNull ContentKey getKey() {
		return key;
	}

	public @NotNull ShelveStore getShelveStore() {
		return new ShelveStore(key.getDirectory(), SvnHgActions.hg());
	}

	@Override
	public String toString() {
		return key.getPath();
	}
}
