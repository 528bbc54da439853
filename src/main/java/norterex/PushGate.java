/*
 * Progress task that gates the push on the issue check: under the runner's lock it resets the lock
 * and reads the latest issue finder published by PushResolveTask; if one exists and declines to
 * proceed with this context, the task fails with ScanException, otherwise it returns an
 * event-thread action that runs the after-push step.
 */
package norterex;

import com.miratra.q.gui.Window;

import org.jetbrains.annotations.NotNull;

class PushGate implements ProgressHandle {

	final PushRunner pushManager;

	final EdtContext context;

	final Runnable afterPush;

	final Window parentWindow;

	PushGate ( PushRunner pushManager, EdtContext context, Runnable afterPush, Window parentWindow ) {
		this.pushManager = pushManager;
		this.context = context;
		this.afterPush = afterPush;
		this.parentWindow = parentWindow;
	}

	@Override
	public EdtAction run ( @NotNull Progress progress, @NotNull CancelCheck cancelCheck ) throws ScanException {
		IssueFinder resolvable;
		synchronized ( pushManager.lock ) {
			pushManager.lock.reset();
			resolvable = pushManager.resolvable;
		}

		if ( resolvable != null && !resolvable.canProceed( progress, context ) ) {
			throw new ScanException();
		}

		return new EdtPushRunner( this );
	}

}
