/*
 * Deferred step that starts a connectivity check for one configuration. It wraps the provider, the
 * configuration and the panel's save consumer in a ConnectivityCheck. It then runs that check
 * through the panel's progress runner. HostingProviderPanel.save hands it to the page's verify
 * call.
 */
package norterex;

class ConnectivityCheckRunner implements Runnable {

	final HostingProvider provider;
	final RemoteConfig configuration;
	final HostingProviderPanel panel;

	ConnectivityCheckRunner(HostingProviderPanel panel, HostingProvider provider, RemoteConfig configuration) {
		this.panel = panel;
		this.provider = provider;
		this.configuration = configuration;
	}

	@Override
	public void run() {
		final ConnectivityCheck task = new ConnectivityCheck(provider, configuration, panel.onSave, new ErrorHandlerAdapter(panel.ui));
		panel.taskRunner.runWithProgress("Checking connectivity", "Please wait a few moments while connectivity to the hosting provider is checked.", task);
	}
}
