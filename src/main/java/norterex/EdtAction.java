package norterex;

import org.jetbrains.annotations.NotNull;

/** The part of a background task's result that runs on the SWT display thread. */
public interface EdtAction {
	void runInEdt(@NotNull EdtContext context);
}
