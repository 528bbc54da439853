/*
 * Repository operation that applies one named shelve through the context's ShelveStore, writing
 * command output to the sink taken from the OutputSink.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ShelveOperation extends RepositoryOperation {
	//
	// Members
	//

	private final String shelveName;
	private final boolean dropAfter;

	//
	// Construction
	//

	public ShelveOperation(@NotNull String shelveName, boolean dropAfter, @NotNull ContentKey contentKey) {
		super(contentKey);
		this.shelveName = shelveName;
		this.dropAfter = dropAfter;
	}

	//
	// RepositoryOperation
	//

	@Override
	protected void execute(@NotNull RepoRef ref, @NotNull RepoRef context, @NotNull OutputSink output, @NotNull CommandListener commandFactory, @NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws OperationException {
		log.info("Shelve " + ref + "(name=" + shelveName + ";drop=" + dropAfter + ")");

		CommandOutputListener outputSink = output.getSink();

		ShelveStore shelves = context.getShelveStore();
		// The second argument is the negation of dropAfter: ApplyShelveAction's Yes passes false,
		// so true is sent here, and its No sends false.
		shelves.shelve(shelveName, !dropAfter, outputSink);
	}

}
