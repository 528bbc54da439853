package norterex;

import org.jetbrains.annotations.NotNull;

/** Receives a commit message panel once it has been made. */
public interface MessageListener {
	void accept(@NotNull CommitMessagePanel panel);
}
