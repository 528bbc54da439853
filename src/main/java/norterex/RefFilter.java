package norterex;

import java.util.Set;

/** Limits the refs a log shows to those named. */
public final class RefFilter {
	private final Set refs;

	public RefFilter(Set refs) {
		this.refs = refs;
	}

	public Set getRefs() {
		return refs;
	}
}
