/*
 * Confirms a push through a chain of dialogs. create builds a force-push dialog only for a single
 * selected entry with a known current branch; push shows that dialog and hands its answer to a
 * PushResultConsumer, which calls confirmRecursivePush. That step warns about recursive property
 * changes when the result names a branch, then confirmRecursiveThen may ask about replacing the
 * remote branch, with each later step passed on as a callback or Runnable ending at the caller's
 * listener. When there is no dialog, push reports an empty result at once.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PushConfirmation {

	/**
	 * Read once when the class loads, defaulting to false; when true, both replace dialogs get
	 * default option 3 before they are shown.
	 */
	private static final boolean delayOnForce = Settings2.getBoolean( "push.delayOnForceDialog", false );

	final BranchEntry branch;

	private final ForcePushDialog forceDialog;

	final PushOptions options;

	public static PushConfirmation create ( @Nullable Branch currentBranch,
	                                        @NotNull Set branches,
	                                        boolean allowOverwrite,
	                                        boolean allowSapling,
	                                        @NotNull RepositorySessionFactory operations,
	                                        @NotNull PushOptions options,
	                                        @NotNull GitSettings settings ) {
		// Both stay null unless exactly one entry is selected and the current branch is known;
		// with two entries or a null current branch, push skips every dialog.
		BranchEntry branch = null;
		ForcePushDialog forceDialog = null;
		if ( branches.size() == 1 && currentBranch != null ) {
			branch = (BranchEntry) branches.iterator().next();
			forceDialog = ForcePushDialog.create( currentBranch, allowOverwrite, branch, operations, settings );
		}
		return new PushConfirmation( branch, forceDialog, options );
	}

	/**
	 * Selects every branch the result lists; a null branch set selects nothing.
	 */
	public static void notifyBranches ( @NotNull PushResult result, @NotNull PushSelection selection ) {
		final Set branches = result.getBranches();
		if ( branches != null ) {
			for ( final Branch branch : (Set<Branch>) branches ) {
				selection.select( branch );
			}
		}
	}

	private PushConfirmation ( BranchEntry branch, ForcePushDialog forceDialog, @NotNull PushOptions options ) {
		this.branch = branch;
		this.forceDialog = forceDialog;
		this.options = options;
	}

	public void push ( boolean allowOverwrite,
	                   boolean allowSapling,
	                   @NotNull PushResultListener afterPush,
	                   @NotNull EdtContext context ) {
		// The dialog's answer goes to a PushResultConsumer that carries the caller's flags,
		// context and listener and continues the confirmation chain.
		if ( branch != null && forceDialog != null ) {
			forceDialog.show( context,
				new PushResultConsumer( this,
					allowOverwrite,
					allowSapling,
					context,
					afterPush ) );

		} else {
			// With no dialog to ask, the listener gets a result with both flags false, an empty
			// branch set and no branch or remote name.
			afterPush.onResult( new PushResult( false, false, Collections.emptySet(), null, null ) );
		}
	}

	static void confirmRecursivePush ( @NotNull PushResult result,
	                                   boolean allowOverwrite,
	                                   boolean allowSapling,
	                                   @NotNull PushOptions options,
	                                   @NotNull EdtContext context,
	                                   Runnable push ) {
		final boolean isOverwrite = result.isForced();
		final boolean missesRemoteCommits = result.hasUnseenCommits();
		final Set branches = result.getBranches();
		final String refName = result.getBranchName();
		final String remoteName = result.getRemoteName();
		// A null branch name skips the recursive-property warning and goes straight to the
		// force-push check; otherwise the warning dialog's callback receives every value needed to
		// continue with that same check.
		if ( refName == null ) {
			confirmRecursiveThen(
				allowOverwrite,
				allowSapling,
				options,
				context,
				push,
				isOverwrite,
				missesRemoteCommits,
				branches );
		} else {
			// A named branch must come with a remote name, since both go into the warning text.
			Assertions.assertTrue( remoteName != null );

			// Example: branch name main and remote name x give "Your changes to main (pattern 'x')
			// will result in a recursive property addition on all folders."
			final StringBuilder message = new StringBuilder();
			message.append( "Your changes to " );
			message.append( refName );
			message.append( " (pattern '" );
			message.append( remoteName );
			message.append( "') will result in a recursive property addition on all folders." );

			new WarningDialog( Dialogs.getParentShell(),
				"Do you want to push recursive property modifications?",
				message.toString(),
				"Push",
				false,
				null,
				context ).show( new RecursiveWarningCallback(
				allowOverwrite,
				allowSapling,
				options,
				context,
				push,
				isOverwrite,
				missesRemoteCommits,
				branches ) );
		}
	}

	/**
	 * Asks about extra branches pulled in by merge commits; a null or empty set runs andThen at
	 * once without a dialog.
	 */
	static void confirmAdditionalBranches ( Set branches, EdtContext context, Runnable andThen ) {
		if ( branches != null && !branches.isEmpty() ) {
			final StringBuilder message = new StringBuilder();
			message.append( "You are about to push at least one merge commit which requires to also push " );
			// Example: branches a and b give "... which requires to also push branches 'a', 'b'.";
			// a single branch uses the singular word.
			if ( branches.size() == 1 ) {
				message.append( "branch" );
			} else {
				message.append( "branches" );
			}
			message.append( " " );
			for ( final Iterator i = Branch.of( branches ).iterator(); i.hasNext(); ) {
				final Branch branch = (Branch) i.next();
				message.append( "'" );
				message.append( branch.getName() );
				message.append( "'" );
				if ( i.hasNext() ) {
					message.append( ", " );
				}
			}
			message.append( "." );

			new WarningDialog( Dialogs.getParentShell(),
				"Do you want to push additional required branches?",
				message.toString(),
				"Push",
				true,
				null,
				context ).show( new AdditionalBranchesCallback( andThen ) );

		} else {
			andThen.run();
		}
	}

	/**
	 * Three outcomes: with allowSapling false andThen runs at once; if the options forbid
	 * overwriting, only an error is shown and andThen is not run here; otherwise a dialog is shown
	 * whose ForceReplaceCallback wraps andThen.
	 */
	private static void confirmForcePush ( boolean allowOverwrite,
	                                       boolean allowSapling,
	                                       boolean isUnknown,
	                                       @NotNull PushOptions options,
	                                       @NotNull EdtContext context,
	                                       Runnable andThen ) {
		if ( !allowSapling ) {
			andThen.run();

		} else if ( !options.isOverwriteAllowed() ) {
			Messages.showError( Dialogs.getParentShell(),
				"You can't overwrite the remote branch.",
				"You are about to replace the remote branch, what may cause troubles for other users which are building their work upon that branch. "
					+ "Usually, replacing is not intended, but instead the latest remote branch changes should be incorporated into the local branch, using Merge or Rebase."
					+ "\n\n"
					+ "If you anyway want to replace the remote branch and you are aware of the consequences, select option '"
					+ Dialogs.getPreferencesLabel()
					+ "' in the preferences.",
				true,
				context );

		} else {
			final ForceReplaceCallback confirmCallback = new ForceReplaceCallback( andThen );
			// isUnknown picks the warning about remote commits never seen; otherwise
			// allowOverwrite chooses between the non-fast-forward text and the plain replace text.
			if ( isUnknown ) {
				new OverwriteWarningDialog( Dialogs.getParentShell(),
					"Do you really want to overwrite the remote branch?",
					"You are about to replace the remote branch, which contains commits that you haven't seen at all. Maybe you want to merge/rebase onto the remote changes before?",
					"Push",
					true,
					null,
					context ).show( confirmCallback );

			} else {
				if ( !allowOverwrite ) {
					final WarningDialog dialog = new WarningDialog( Dialogs.getParentShell(),
						"Do you want to replace the remote branch?",
						"Pushing to the remote branch is not fast-forward, so the push has to be forced. The commits in the remote branch will be lost.",
						"Replace",
						true,
						null,
						context );
					// Both replace dialogs apply the same setting before show is called.
					if ( delayOnForce ) {
						dialog.setDefaultOption( 3 );
					}
					dialog.show( confirmCallback );

				} else {
					final WarningDialog dialog = new WarningDialog( Dialogs.getParentShell(),
						"Do you want to replace the remote branch?",
						"You are about to replace the remote branch. Revisions of that branch might not be (easily) accessible anymore.",
						"Replace",
						true,
						null,
						context );
					if ( delayOnForce ) {
						dialog.setDefaultOption( 3 );
					}
					dialog.show( confirmCallback );
				}
			}
		}
	}

	static void confirmRecursiveThen ( boolean allowOverwrite,
	                                           boolean allowSapling,
	                                           PushOptions options,
	                                           EdtContext context,
	                                           Runnable andThen,
	                                           boolean isOverwrite,
	                                           boolean missesRemoteCommits,
	                                           Set branches ) {
		// Without allowOverwrite the force-push check is skipped entirely and andThen runs at
		// once.
		if ( !allowOverwrite ) {
			andThen.run();

		} else {
			// Arguments are passed by position: allowSapling becomes confirmForcePush's
			// allowOverwrite, isOverwrite its allowSapling and missesRemoteCommits its isUnknown;
			// a confirmed step continues through PushAfterConfirmCallback with the branches and
			// andThen.
			confirmForcePush(
				allowSapling,
				isOverwrite,
				missesRemoteCommits,
				options,
				context,
				new PushAfterConfirmCallback( branches, context, andThen ) );
		}
	}
}
