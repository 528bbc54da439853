package norterex;

/** A Git-Flow group, e.g. Features: the branches under the flow prefix, shown without it. */
public final class TrackingHint extends SimpleGroup {
	private final boolean remote;
	private final String prefix;

	public TrackingHint(String name, int priority, boolean remote, String prefix) {
		super(name, priority, SortOrder.BY_NAME);
		this.remote = remote;
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}

	/** The prefix the group's branch names are shown without. */
	public String getRemoteName() {
		return prefix;
	}

	public boolean isRemote() {
		return remote;
	}
}
