package norterex;

import java.io.File;

import com.miratra.common.gui.ChangeListener;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.widgets.Composite;

/**
 * Fields of the remote dialogs and their checks.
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

	static UrlField createUrlField(ChangeListener listener, File repoDir, Composite parent) {
		return createLabeledUrlField("URL", listener, repoDir, parent);
	}

	static UrlField createLabeledUrlField(String label, ChangeListener listener, File repoDir, Composite parent) {
		return new UrlField(label + ":", listener, repoDir, parent);
	}
}
