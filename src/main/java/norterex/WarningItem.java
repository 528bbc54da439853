/*
 * Problem handle that delegates its text and fixing to a wrapped RepositoryProblem, while the
 * handle itself carries the key, title, severity and kind. Accepting a visitor reports it as added
 * and then records its file among the manager's suppressed files; dismissing it sets a flag before
 * the normal dismissal.
 */
package norterex;

import java.io.File;

import com.miratra.common.gui.TextBuilder;
import org.jetbrains.annotations.NotNull;

class WarningItem extends ProblemHandle {
	final RepositoryProblem action;
	final boolean showDetails;
	final File file;
	final RepositoryModelManager owner;

	WarningItem(RepositoryModelManager owner, String key, String title, String message, ProblemSeverity severity, ProblemKind kind, boolean canBeSuppressed, RepositoryProblem action, boolean showDetails, File file) {
		super(key, title, message, severity, kind, canBeSuppressed);
		this.owner = owner;
		this.action = action;
		this.showDetails = showDetails;
		this.file = file;
	}

	@Override
	public void describe(@NotNull TextBuilder out) {
		action.describe(out);
	}

	@Override
	public void suppress(@NotNull String key) {
		// The clicked key is passed along with this handle, so the action gets both the link and
		// the problem it belongs to.
		action.fix(this, key);
	}

	@Override
	public void accept(@NotNull ProblemVisitor callback) {
		callback.visitAdded(this, showDetails);
		// The file is recorded after the visitor call, on each accept.
		owner.suppressedFiles.add(file);
	}

	/** Whether the user dismissed it: refreshes don't check its repository again for the rest of the run. */
	volatile boolean dismissed;

	@Override
	public void dismiss(@NotNull ProblemRegistry registry) {
		dismissed = true;
		super.dismiss(registry);
	}

	/** A link of the notice pane was clicked. */
	@Override
	public void onLinkClicked(@NotNull String clickToken) {
		suppress(clickToken);
	}
}
