package norterex;

import java.io.IOException;

/**
 * Tests a new account against its provider; on success the configuration goes to onSave on the
 * display thread, on failure the error is shown.
 */
final class ConnectivityCheck implements ProgressHandle {
	private final HostingProvider provider;
	private final RemoteConfig configuration;
	private final ConfigurationConsumer onSave;
	private final ErrorHandlerAdapter errors;

	ConnectivityCheck(HostingProvider provider, RemoteConfig configuration, ConfigurationConsumer onSave, ErrorHandlerAdapter errors) {
		this.provider = provider;
		this.configuration = configuration;
		this.onSave = onSave;
		this.errors = errors;
	}

	@Override
	public EdtAction run(Progress progress, CancelCheck cancelCheck) {
		progress.setMessage("Connecting to " + provider.getDisplayName(true) + ".");
		try {
			provider.testConnection(configuration, ConnectionHandlers.create(errors.getContext()), errors.getContext());
		}
		catch (IOException | ConnectionException | OperationException ex) {
			return context -> MessageDialogs.showError("Hosting provider", "Connecting to " + provider.getDisplayName(false) + " failed.", ex.getMessage(), false, context);
		}
		return context -> onSave.accept(configuration, provider);
	}
}
