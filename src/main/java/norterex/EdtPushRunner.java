/*
 * Event-thread action that asks the gate's push runner to run the gate's after-push step with the
 * gate's parent window.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EdtPushRunner implements EdtAction {

	final PushGate gate;

	EdtPushRunner ( PushGate gate ) {
		this.gate = gate;
	}

	@Override
	public void runInEdt ( @NotNull EdtContext context ) {
		gate.pushManager.runAfterPush( gate.afterPush, gate.parentWindow, context );
	}
}
