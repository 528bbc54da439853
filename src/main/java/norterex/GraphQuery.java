package norterex;

import org.jetbrains.annotations.NotNull;

/** A background read of repositories whose result then runs on the display thread. */
interface GraphQuery<T extends EdtAction> extends CommandBody {
	T execute(RepositorySessionFactory factory, Progress progress, CancelCheck cancel, EdtContext context) throws OperationException;

	@Override
	default EdtAction run(Object argument, Progress progress, CancelCheck cancel, EdtContext context) throws OperationException {
		return execute((RepositorySessionFactory) argument, progress, cancel, context);
	}
}
