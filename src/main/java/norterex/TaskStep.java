package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A step of a task that runs on the SWT display thread. A step overrides one of the two
 * runInEdt methods; each hands over to the other.
 */
public interface TaskStep extends EdtAction {
	@Override
	default void runInEdt(@NotNull EdtContext context) {
		runInEdt(ProgressMonitor.of(context));
	}

	default void runInEdt(@NotNull ProgressMonitor monitor) {
		runInEdt((EdtContext) monitor);
	}
}
