package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a push needs from its window: push preferences per repository, dialogs, repository
 * sessions and the server context.
 */
public interface PushContextHolder {
	@NotNull
	PushPreferences getRemoteResolver(@NotNull BranchEntry entry);

	Dialogs getDialogs();

	@NotNull
	RepositorySessionFactory getOperationFactory();

	ServerContext getServerContext();
}
