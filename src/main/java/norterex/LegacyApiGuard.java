package norterex;

import java.io.IOException;

/**
 * Bitbucket has retired its API 1.0; calls to it are refused unless the setting
 * "bitbucket.allowApi1" allows them (e.g. for a server that still offers it).
 */
final class LegacyApiGuard {
	private LegacyApiGuard() {
	}

	static void check() throws IOException {
		if (!Settings2.getBoolean("bitbucket.allowApi1", false)) {
			throw new IOException("Bitbucket API 1.0 is no longer available.");
		}
	}
}
