/*
 * Receives an entered configuration and, unless it duplicates an existing account, stores it on
 * the add dialog and closes the dialog.
 */
package norterex;

class AddProviderCallback implements ConfigurationConsumer {

	final ExistingConfigsSource existing;
	final EdtContext ui;
	final AddProviderDialog dialog;

	AddProviderCallback(AddProviderDialog dialog, ExistingConfigsSource existing, EdtContext ui) {
		this.dialog = dialog;
		this.existing = existing;
		this.ui = ui;
	}

	@Override
	public void accept(RemoteConfig config, HostingProvider provider) {
		// When isValid returns false it has already shown an error, so the dialog simply stays
		// open.
		if (!HostingProviderPanel.isValid(existing.getExistingConfigurations(), provider, config, ui)) {
			return;
		}

		dialog.result = config;
		dialog.acceptAndClose();
	}
}
