package norterex;

import java.util.HashMap;
import java.util.Map;

/** The SVN repositories that refs are mirrored from, by ref. */
public final class Markers {
	private final Map repositories = new HashMap();

	public void put(Branch ref, SvnRepo repository) {
		repositories.put(ref, repository);
	}

	public SvnRepo get(Branch ref) {
		return (SvnRepo)repositories.get(ref);
	}
}
