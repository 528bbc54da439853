/*
 * Dialog button action that passes its fixed drop-after-applying flag to the dialog, which records
 * the choices and closes.
 */
package norterex;

class StashApplyOptionItem extends ActionBase {
	private final boolean dropAfterApplying;
	final StashApplyDialog dialog;

	public StashApplyOptionItem(StashApplyDialog dialog, String title, boolean dropAfterApplying) {
		this.dialog = dialog;
		this.dropAfterApplying = dropAfterApplying;
		setTitle(title);
	}

	@Override
	protected void run() {
		dialog.setDropAfterApplying(this.dropAfterApplying);
	}
}
