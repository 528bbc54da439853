package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The key of a remote: its name (or, for an SVN remote, its repository). Equal names are equal
 * keys.
 */
public final class RemoteKey {

	@NotNull
	private final String name;

	public RemoteKey(@NotNull String name) {
		this.name = name;
	}

	/**
	 * Whether the change event concerns remote.
	 */
	public static boolean matches(@NotNull Remote remote, @NotNull ChangeEvent event) {
		return remote.getName().equals(event.getRemoteName());
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public String getId() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RemoteKey && name.equals(((RemoteKey) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
