package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shown repository details: current branch and how far it is ahead of/behind its upstream. */
public interface StatusMonitor {
	void updateDetails(@NotNull File repository, @Nullable String branch, int ahead, int behind);
}
