package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a status list loads: the repository and the loading of its status within a refresh session.
 */
public interface StatusLoadParams extends LoadParams {
	@NotNull RepoContext.Source getRepository();

	void load(@NotNull RefreshHandle handle, @NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws OperationException;
}
