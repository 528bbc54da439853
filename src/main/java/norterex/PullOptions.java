/*
 * Builds a one-checkbox panel for pruning on fetch and copies its state to and from
 * PullPreferences.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The Pull section of the Commands page: what fetching does by default (PullPreferences).
 */
final class PullOptions {
	/**
	 * Set only by createPanel, so apply, load and save must come after it.
	 */
	private OptionCheckBox prune;

	@NotNull
	String getTitle() {
		return PullText.name();
	}

	@NotNull
	TaskRunnerHandle createPanel(@NotNull Composite parent) {
		TaskRunnerHandle layout = new TaskRunnerHandle(com.miratra.common.gui.SwtUtils.createComposite(parent));
		layout.addFillColumn();
		prune = new OptionCheckBox("Prune obsolete remote-tracking branches when fetching", layout.getComposite());
		// The checkbox goes in column 0 of a new row, under the single fill column.
		layout.addOption(prune, layout.addRow(), 0);
		return layout;
	}

	void apply(@NotNull UiTransaction transaction) {
		prune.apply(transaction);
	}

	void load(@NotNull PullPreferences settings) {
		prune.setSelected(settings.isPruneObsolete());
	}

	void save(@NotNull PullPreferences settings) {
		settings.setPruneObsolete(prune.isSelected());
	}
}
