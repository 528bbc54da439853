package norterex;

/** An issue of the tracker: its key (e.g. "PRJ-12"), summary and description. */
public final class BugEntry {
	private final String id;
	private final String summary;
	private final String description;

	public BugEntry(String id, String summary, String description) {
		this.id = id;
		this.summary = summary;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getSummary() {
		return summary;
	}

	public String getDescription() {
		return description;
	}
}
