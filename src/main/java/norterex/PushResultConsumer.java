/*
 * Receives the force-push dialog's result and continues the confirmation chain in
 * PushConfirmation, with a DeliverResult as the final step that passes the result to the caller's
 * listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PushResultConsumer implements ValueConsumer {

	final PushConfirmation outer;

	final boolean allowOverwrite;

	final boolean allowSapling;

	final PushResultListener callback;

	final EdtContext context;

	PushResultConsumer ( PushConfirmation outer,
	                     boolean allowOverwrite,
	                     boolean allowSapling,
	                     EdtContext context,
	                     PushResultListener callback ) {
		this.outer = outer;
		this.allowOverwrite = allowOverwrite;
		this.allowSapling = allowSapling;
		this.context = context;
		this.callback = callback;
	}

	public void onResult ( @NotNull PushResult result ) {
		// When this consumer's allowSapling flag is set, the result is rebuilt with its first two
		// flags true and false, keeping branches, branch name and remote name.
		if ( this.allowSapling ) {
			result = new PushResult( true, false, result.getBranches(), result.getBranchName(), result.getRemoteName() );
		}
		// This local shadows the field: the recursion flag of the confirmed entry, not the
		// caller's flag, is passed on as allowSapling.
		final boolean allowSapling = outer.branch.isRecursive();
		PushConfirmation.confirmRecursivePush(
			result,
			this.allowOverwrite,
			allowSapling,
			outer.options,
			context,
			new DeliverResult( this, result ) );
	}

	@Override
	public void consume ( @NotNull Object value ) {
		onResult( (PushResult) value );

	}
}
