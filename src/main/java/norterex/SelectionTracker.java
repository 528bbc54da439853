package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Follows the selection of a context: after each event it reads the selected entry again and
 * reports it when it or the selected state changed.
 */
abstract class SelectionTracker implements BroadcastListener {
	private final OperationContext context;
	private ModelEntry entry;
	private boolean selected;
	private boolean reported;

	protected SelectionTracker(OperationContext context) {
		this.context = context;
	}

	final void attach(EventBroadcaster broadcaster) {
		broadcaster.addListener(this);
		update();
	}

	protected abstract void onSelectionChanged(ModelEntry entry, boolean selected);

	private void update() {
		ModelEntry current = context.getSelectedEntry();
		boolean currentSelected = context.isSelected();
		if (reported && current == entry && currentSelected == selected) {
			return;
		}
		reported = true;
		entry = current;
		selected = currentSelected;
		onSelectionChanged(current, currentSelected);
	}

	@Override
	public void dispatch(@NotNull Event event) {
		update();
	}

	@Override
	public void dispatch(@NotNull SelectableItem item) {
		update();
	}

	@Override
	public void dispatch(@NotNull DataEvent event) {
		update();
	}

	@Override
	public void dispatch(@NotNull Event event, @NotNull Options options) {
		update();
	}
}
