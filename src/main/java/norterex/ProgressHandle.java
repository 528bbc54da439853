package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A task run off the display thread; its result, if any, then runs on the display thread. */
public interface ProgressHandle {
	@Nullable EdtAction run(@NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws ScanException;
}
