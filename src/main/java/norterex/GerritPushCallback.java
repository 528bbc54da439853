/*
 * Once the user confirms the Gerrit push warning dialog, runs the prepared push session as a
 * command titled "Push".
 */
package norterex;

class GerritPushCallback extends AbstractCallback {

	final PushSession push;
	final GerritPushHelper helper;

	GerritPushCallback(GerritPushHelper helper, PushSession push) {
		this.helper = helper;
		this.push = push;
	}

	@Override
	protected void onConfirmed() {
		helper.context.getCommandRunner().execute(new PushTask(push), TaskTitle.of("Push"));
	}

}
