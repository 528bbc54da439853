package norterex;

import java.util.HashMap;

/**
 * Map keyed by repository paths, whose keys are shared through a PathFactory.
 */
final class PathMap extends HashMap<RepoPath, Object> {
	private final PathFactory factory;

	PathMap(PathFactory factory) {
		this.factory = factory;
	}

	@Override
	public Object put(RepoPath path, Object value) {
		return super.put(factory.intern(path), value);
	}
}
