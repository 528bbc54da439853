/*
 * Dialog that asks how to apply a stash: a Restore Index checkbox plus two affirmative buttons,
 * one that keeps the stash and one that drops it after applying. Either button goes through
 * StashApplyOptionItem into setDropAfterApplying. That method records both choices in fields and
 * in the shared StashOptions, then closes the dialog with code 2. Any close writes the checkbox
 * value back into the options' restore-index flag.
 */
package norterex;

import com.miratra.common.gui.Composites;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class StashApplyDialog extends BaseDialog {
	private final StashOptions options;
	private final ActionBase applyLatestAction;
	private final ActionBase applyOtherAction;
	private LabeledInput restoreIndexCheckbox;
	private boolean restoreIndexSelected;
	private boolean dropAfterApplyingSelected;

	public StashApplyDialog(boolean unambiguousStash, StashOptions options, EdtContext edtContext) {
		// The heading depends on whether the latest stash is applied by default or a specific
		// stash was chosen.
		super(268437600, unambiguousStash ? "Apply the latest saved stash"
				: "Apply a previously saved stash", "Decide how to apply the stash to the Index or working tree.", DvcsImages.getStashApplyImage(), edtContext);
		if (options == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (edtContext == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		this.options = options;
		setTitle(StashLabels.getApplyName());

		// The first option keeps the stash (drop flag false); the second drops it after applying
		// (drop flag true).
		applyLatestAction = new StashApplyOptionItem(this, StashLabels.getApplyLatestLabel(), false);
		applyOtherAction = new StashApplyOptionItem(this, StashLabels.getApplyOptionLabel(), true);
	}

	@Override
	protected Control createControl(Composite parent) {
		if (parent == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		Composite advancedPanel = Composites.createComposite(parent);
		restoreIndexCheckbox = new LabeledInput("Restore Index", advancedPanel);
		restoreIndexCheckbox.setSelected(this.options.isRestoreIndex());
		// The checkbox joins the same controlGroup that later receives both apply buttons in
		// configureButtons.
		restoreIndexCheckbox.setAction(controlGroup);
		LayoutBuilder layout = LayoutBuilder.create(advancedPanel);
		layout.clearMargins();
		layout.addDefaults();
		layout.addControl(restoreIndexCheckbox.getControl(), 0, 0, false, true, false, false);
		return advancedPanel;
	}

	@Override
	protected void configureButtons(ButtonBar buttonBar) {
		if (buttonBar == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		Button applyLatestButton = buttonBar.addButton(applyLatestAction, ButtonType.AFFIRMATION);
		Button applyOtherButton = buttonBar.addButton(applyOtherAction, ButtonType.AFFIRMATION);
		buttonBar.addButton(getCancelAction(), ButtonType.CANCEL);
		// The default button follows the saved drop choice: when the options say drop after
		// applying, the drop button is the default; otherwise the keep button is.
		setDefaultButton(isDropAfterApplying() ? applyOtherButton : applyLatestButton);
		controlGroup.add(applyLatestButton);
		controlGroup.add(applyOtherButton);
	}

	@Override
	protected void onClose(int returnCode) {
		// Runs on every close, cancel included, so the checkbox state is stored even when nothing
		// is applied; createControl must have run first so that restoreIndexCheckbox is set.
		this.options.setRestoreIndex(this.restoreIndexCheckbox.getValue());
		super.onClose(returnCode);
	}

	/**
	 * Enables or disables both apply options together; the cancel action is left as it is.
	 */
	@Override
	protected void setButtonsEnabled(boolean enabled) {
		applyLatestAction.setEnabled(enabled);
		applyOtherAction.setEnabled(enabled);
	}

	public boolean isRestoreIndexSelected() {
		return this.restoreIndexSelected;
	}

	public boolean isDropAfterApplyingSelected() {
		return this.dropAfterApplyingSelected;
	}

	void setDropAfterApplying(boolean dropAfterApplying) {
		this.dropAfterApplyingSelected = dropAfterApplying;
		// The checkbox is read before close(2) so the caller can still query the choice afterwards
		// through isRestoreIndexSelected.
		this.restoreIndexSelected = restoreIndexCheckbox.getValue();
		this.options.setDropAfterApplying(dropAfterApplying);
		close(2);
	}

	private boolean isDropAfterApplying() {
		return this.options.isDropAfterApplying();
	}
}
