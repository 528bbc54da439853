package norterex;

import org.eclipse.jgit.lib.Repository;

/**
 * Checks of remote dialog fields.
 */
final class RemoteFields {
	private RemoteFields() {
	}

	/**
	 * A remote name must be usable in "refs/remotes/<name>/...", e.g. no spaces, "..", or ":".
	 */
	static void validateName(String name) throws ValidationException {
		if (name.isEmpty() || !Repository.isValidRefName("refs/remotes/" + name + "/HEAD")) {
			throw new ValidationException("'" + name + "' is not a valid remote name.");
		}
	}
}
