package norterex;

import java.util.Set;

/**
 * After the force confirmation, asks about additional required branches, then pushes.
 */
class PushAfterConfirmCallback implements Runnable {

	final Set branches;
	final EdtContext context;
	final Runnable andThen;

	PushAfterConfirmCallback ( Set branches, EdtContext context, Runnable andThen ) {
		this.branches = branches;
		this.context = context;
		this.andThen = andThen;
	}

	@Override
	public void run () {
		PushConfirmation.confirmAdditionalBranches( branches, context, andThen );
	}
}
