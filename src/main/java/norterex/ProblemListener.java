/*
 * Visitor bound to one file that forwards problem events to the manager's notifier.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class ProblemListener implements ProblemVisitor {
	final File file;
	final RepositoryModelManager owner;

	ProblemListener(RepositoryModelManager owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void visitChanged(@NotNull ProblemHandle handle) {
		owner.problemNotifier.notifyChanged(handle);
		// Only the scheduledFiles update holds the manager's lock; the change notification before
		// it runs unlocked.
		synchronized (owner) {
			owner.scheduledFiles.put(file, handle);
		}
	}

	@Override
	public void visitAdded(@NotNull ProblemHandle problem, boolean showDetails) {
		owner.problemNotifier.notifyProblem(problem, showDetails);
	}
}
