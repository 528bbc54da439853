/*
 * Carries the state of a pending push confirmation across a callback: the constructor stores each
 * argument unchanged, and onSuccess passes all of them, in the same order, to
 * PushConfirmation.confirmRecursiveThen.
 */
package norterex;

import java.util.Set;

/**
 * Goes on with the force check once the recursive property warning is confirmed.
 */
class RecursiveWarningCallback extends AbstractCallback {

	final boolean allowOverwrite;
	final boolean allowSapling;
	final PushOptions options;
	final EdtContext context;
	final Runnable push;
	final boolean isOverwrite;
	final boolean missesRemoteCommits;
	final Set branches;

	RecursiveWarningCallback ( boolean allowOverwrite, boolean allowSapling, PushOptions options, EdtContext context, Runnable push,
	                           boolean isOverwrite, boolean missesRemoteCommits, Set branches ) {
		this.allowOverwrite = allowOverwrite;
		this.allowSapling = allowSapling;
		this.options = options;
		this.context = context;
		this.push = push;
		this.isOverwrite = isOverwrite;
		this.missesRemoteCommits = missesRemoteCommits;
		this.branches = branches;
	}

	@Override
	protected void onSuccess () {
		// Nothing runs until onSuccess is called, and the fields are final, so the follow-up sees
		// exactly the values the callback was built with.
		PushConfirmation.confirmRecursiveThen( allowOverwrite, allowSapling, options, context, push, isOverwrite, missesRemoteCommits, branches );
	}
}
