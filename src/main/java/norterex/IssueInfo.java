package norterex;

/**
 * An issue key found in a commit message, with the tracker it belongs to and where it was found.
 */
final class IssueInfo {
	private final String key;
	private final IssueUrl url;
	private final Object source;

	IssueInfo(String key, IssueUrl url, Object source) {
		this.key = key;
		this.url = url;
		this.source = source;
	}

	String getKey() {
		return key;
	}

	IssueUrl getUrl() {
		return url;
	}

	Object getSource() {
		return source;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IssueInfo && key.equals(((IssueInfo) o).key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key;
	}
}
