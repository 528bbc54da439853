package norterex;

/**
 * Holds the current value for an id; items read it on each access.
 */
public final class Store {
	private final RepoPath id;
	private volatile Object value;

	public Store(RepoPath id, Object value) {
		this.id = id;
		this.value = value;
	}

	public RepoPath getId() {
		return id;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void set(Object value) {
		setValue(value);
	}

	@Override
	public String toString() {
		return String.valueOf(id);
	}
}
