package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** What repository actions ask of the application: whether a repository is busy with a command. */
public interface ActionServices {
	boolean isBusy(@NotNull File directory);
}
