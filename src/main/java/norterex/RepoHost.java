package norterex;

import org.jetbrains.annotations.NotNull;

/** The repository state a page shows: counts its modifications and tells pages of refreshes. */
public interface RepoHost {
	long getModificationCount();

	void addListener(@NotNull Activatable listener);
}
