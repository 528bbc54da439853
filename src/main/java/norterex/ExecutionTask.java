package norterex;

import org.jetbrains.annotations.NotNull;

/** The display-thread step of a background query. */
interface ExecutionTask extends EdtAction {
	void run(EdtContext context);

	@Override
	default void runInEdt(@NotNull EdtContext context) {
		run(context);
	}
}
