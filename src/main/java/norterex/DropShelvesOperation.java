/*
 * Repository operation that removes each named shelve from the context's ShelveStore, in list
 * order.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class DropShelvesOperation extends RepositoryOperation {
	//
	// Members
	//

	private final List shelveNames;

	//
	// Construction
	//

	public DropShelvesOperation(CachedFileEntry contentKey, List shelveNames) {
		super(contentKey);
		this.shelveNames = shelveNames;
	}

	//
	// RepositoryOperation
	//

	@Override
	protected void execute(@NotNull RepoRef ref, @NotNull RepoRef context, @NotNull OutputSink output, @NotNull CommandListener commandFactory, @NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws OperationException {
		log.info("Drop shelve " + ref + " (shelves=" + shelveNames + ")");

		ShelveStore shelves = context.getShelveStore();
		// The names are walked through ShelveNameIterable, which also receives the progress
		// object. An empty list drops nothing, and an exception from drop leaves the remaining
		// names in place.
		for (String shelveName : new ShelveNameIterable(shelveNames, progress)) {
			shelves.drop(shelveName);
		}
	}

}
