package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class AddProviderDialog extends BaseDialog {

	private final HostingProviderPanel panel;

	RemoteConfig result;

	public AddProviderDialog(@NotNull ExistingConfigsSource existing, @NotNull HostingSettings settings, @NotNull GitSettings frame, @NotNull EdtContext ui) {
		super(268437600, "Configure a new hosting provider account", "Select for which hosting provider you want to configure a new account.", ui);

		// No default provider is passed, so the list holds only real providers; result is set by
		// AddProviderCallback.
		// Messages about the entered account open over this dialog.
		panel = new HostingProviderPanel(false, null, existing, settings, new AddProviderTaskRunner(this, frame, getContext()), new AddProviderCallback(this, existing, getContext()), frame, getContext());

		setTitle("Add Hosting Provider");
		getOkButton().setText("Add");
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		return panel.buildUi(transaction, parent);
	}

	@Override
	protected void okPressed() {
		// Does not close the dialog; it closes only when the check accepts the configuration.
		panel.save();
	}

	/**
	 * Null until a configuration has been accepted.
	 */
	public RemoteConfig getConfiguration() {
		return result;
	}

	// Completes the dialog through the inherited OK handling, bypassing the save step above.
	void acceptAndClose() {
		super.okPressed();
	}
}
