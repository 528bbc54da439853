package norterex;

import java.util.HashMap;
import java.util.Map;

/** One URL opener per repository URL, created on first use and kept. */
final class OpenerCache {
	private final Map openers = new HashMap();

	synchronized UrlOpener get(String repositoryUrl) {
		return (UrlOpener)openers.computeIfAbsent(repositoryUrl, url -> new DefaultUrlOpener());
	}
}
