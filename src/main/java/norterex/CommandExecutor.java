package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the commit message panel an edit of a commit's message works with. */
public interface CommandExecutor {
	void createMessagePanel(@NotNull Object commit, @Nullable String template, @NotNull EdtContext context, @NotNull MessageListener listener);
}
