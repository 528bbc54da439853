package norterex;

/**
 * Where a status entry was reported from, e.g. a build server context.
 */
public final class StatusSource {
	private final String name;

	public StatusSource(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StatusSource && name.equals(((StatusSource) o).name);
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
