package norterex;

/**
 * Where a status entry was reported from, e.g. a build server context.
 */
public final class StatusSource {
	private final String name;

	public StatusSource(String name) {
		this.name = name;
	}

	/** The branch of a source named by its full ref name (a pull request's source branch), else null. */
	public Branch getBranch() {
		return Branch.isRefName(name) ? Branch.of(name) : null;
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
