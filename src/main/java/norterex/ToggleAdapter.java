/*
 * Maps a Yes answer to applyToggle(true, false) and a No answer to applyToggle(false, true) on the
 * owner.
 */
package norterex;

class ToggleAdapter extends ChoiceCallback {

	ToggleAdapter(ToggleOwner toggleOwner) {
		owner = toggleOwner;
	}

	@Override
	protected void onYes() {
		owner.applyToggle(true, false);
	}

	@Override
	protected void onNo() {
		owner.applyToggle(false, true);
	}

	final ToggleOwner owner;

}
