package norterex;

/**
 * The name a queued command shows while it runs.
 */
public final class TaskName {
	private final String name;

	public TaskName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
