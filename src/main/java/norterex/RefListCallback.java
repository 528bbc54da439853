/*
 * Shows a message dialog on the event thread with the shared title and the no-refs message and
 * hint; a null context is rejected before anything is shown.
 */
package norterex;

class RefListCallback implements EdtAction {
	final RefListHost host;

	RefListCallback(RefListHost host) {
		this.host = host;
	}

	@Override
	public void runInEdt(EdtContext context) {
		if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		Messages.showMessage(Titles.getTitle(), RefTexts.getNoRefsMessage(), RefTexts.getNoRefsHint(), false, context);
	}
}
