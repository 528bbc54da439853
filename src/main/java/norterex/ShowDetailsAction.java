/*
 * Action on the current item. It is enabled when the item has info, a non-NONE extra index state
 * and a status from the listed set. It is visible when that info carries a snapshot. Running it
 * formats the refs collected for the item's node ref into a warning dialog. The dialog gets a
 * callback that receives that node ref for the follow-up work.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

public final class ShowDetailsAction extends BaseAction<CurrentEntryProvider> {
	/**
	 * Statuses that allow the action; isEnabled tests the item view's status against this set
	 * through matchesStatus.
	 */
	private static final Set DETAIL_STATUSES = StatusType.setOf(StatusType.EMPTY, StatusType.UNINITIALIZED, StatusType.UNCHANGED, StatusType.ASSUMED_UNCHANGED, StatusType.ASSUMED_MODIFIED, StatusType.MODIFIED, StatusType.MISSING);

	final ActionContext site;

	public ShowDetailsAction(CurrentEntryProvider provider, ActionContext context) {
		super(provider, context);
		// Kept as a field because ShowDetailsCallback reaches the command runner through it after
		// the dialog is shown.
		site = context;
		update();
	}

	protected boolean isEnabled(CurrentEntryProvider provider) {
		if (provider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		ItemView itemView = provider.getItemView();
		DetailedItemInfo itemInfo = itemView.getItemInfo();
		return itemInfo != null && itemInfo.getExtra() != IndexState.NONE && itemView.matchesStatus(DETAIL_STATUSES);
	}

	protected boolean isVisible(CurrentEntryProvider provider) {
		if (provider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		DetailedItemInfo itemInfo = provider.getItemView().getItemInfo();
		return itemInfo != null && itemInfo.getSnapshot() != null;
	}

	protected void performAction(CurrentEntryProvider provider) {
		if (provider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		EdtContext edtContext = site.getEdtContext();
		ItemView itemView = provider.getItemView();
		// isEnabled already requires non-null item info; notNull asserts that the info is still
		// present when the action runs.
		DetailedItemInfo itemInfo = Assertions.notNull(itemView.getItemInfo());
		final NodeRef nodeRef = itemInfo.getRefItem();
		// The single node ref is wrapped in a one-element set so collectRefs can take a
		// collection, and its result is formatted into the dialog detail text.
		String detail = RefTexts.formatDetails(NodeRef.collectRefs(Collections.singleton(nodeRef)));
		new WarningDialog(Titles.getDetailsTitle(), detail, RefTexts.getDetailsMessage(), Titles.getWarningTitle(), false, null, edtContext).show(new ShowDetailsCallback(this, nodeRef));
	}
}
