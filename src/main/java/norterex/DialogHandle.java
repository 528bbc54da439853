package norterex;

import org.jetbrains.annotations.NotNull;

/** A dialog ready to be shown; open shows it and reports the user's choice to the handler. */
public interface DialogHandle {
	void open(@NotNull DialogResultHandler handler);
}
