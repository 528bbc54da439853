/*
 * Lets the user pick a hosting provider from a list and fill in that provider's configuration
 * page. buildUi must run first: it creates the list, one page and control per provider, and wires
 * the list so a selection change swaps the shown control. save reads the selected page into a new
 * configuration, rejects duplicate accounts and assigns a free name. It then starts the page's
 * verification with a connectivity check that passes the result to onSave. The static checks are
 * also used elsewhere, e.g. isValid by AddProviderCallback.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class HostingProviderPanel implements EditorListener {

	/**
	 * Both maps are keyed by provider and filled by buildUi; save and showSelectedPanel read them.
	 */
	private final Map<HostingProvider, Control> controls;
	private final Map<HostingProvider, ConfigurationPage> panels;

	private final boolean isNew;

	/**
	 * Optional extra first list entry. ProviderSelector labels it with this text, and save returns
	 * false while it is selected.
	 */
	final String defaultProvider;
	private final ExistingConfigsSource existingConfigs;
	private final HostingSettings settings;
	final ConfigurationConsumer onSave;
	private final GitSettings frame;
	final EdtContext ui;
	final ProgressRunner taskRunner;

	private ListEditorPanel providerList;

	private ContentSwitcher contentSwitcher;

	/**
	 * Names of the given configurations; duplicate names collapse into one set entry.
	 */
	public static Set collectNames(@NotNull Set items) {
		final Set names = new HashSet();
		for (final Object item : items) {
			names.add(((RemoteConfig) item).getName());
		}
		return names;
	}

	/**
	 * Requires a non-null name that no other configuration uses; config itself is skipped by
	 * identity, so an edited configuration may keep its own name.
	 */
	public static void validateName(@NotNull TextField textField, @NotNull Set items, @NotNull RemoteConfig config) throws GitException {
		final String name = textField.getTextOrNull();
		if (name == null)
			throw new GitException(textField, "Please enter the configuration name.", "The configuration name will help you to identify the configuration.");

		for (final Object item : items) {
			if (item == config)
				continue;

			final RemoteConfig configName = (RemoteConfig) item;
			if (!Objects2.areEqual((Object) configName.getName(), (Object) name))
				continue;

			throw new GitException(textField, "There is already another configuration with the same name.", "The configuration name must be unique.");
		}
	}

	/**
	 * A duplicate needs equal id, the same runtime class and isSameAccount true; config itself is
	 * skipped by identity.
	 */
	public static void validateUnique(@NotNull Set items, @NotNull final HostingProvider provider, @NotNull final RemoteConfig config) throws GitException {
		for (final Object item1 : items) {
			final RemoteConfig configuration = (RemoteConfig) item1;
			if (configuration == config)
				continue;
			if (config.getId().equals(configuration.getId()) && config.getClass() == configuration.getClass() && provider.isSameAccount(config, configuration)) {
				throw new GitException(
					(Control) null,
					"There is already another configuration with the same name.",
					configuration.getName() + " has the same connection parameters. It makes no sense to have duplicate configurations for the same account."
				);
			}
		}
	}

	/**
	 * Boolean form of validateUnique: a failure is shown as an error dialog before false is
	 * returned.
	 */
	public static boolean isValid(@NotNull Set items, @NotNull final HostingProvider provider, @NotNull final RemoteConfig config, @NotNull final EdtContext ui) {
		boolean valid;
		try {
			validateUnique(items, provider, config);
			valid = true;
		} catch (final GitException exception) {
			MessageDialogs.showError("Hosting provider", exception.getMessage(), exception.getDetails(), false, ui);
			valid = false;
		}

		return valid;
	}

	public HostingProviderPanel(boolean isNew, String defaultProvider, @NotNull ExistingConfigsSource existingConfigs, @NotNull HostingSettings settings, @NotNull final ProgressRunner taskRunner, @NotNull ConfigurationConsumer onSave, @NotNull GitSettings frame, @NotNull EdtContext ui) {
		this.controls = new HashMap();
		this.panels = new HashMap();

		this.isNew = isNew;
		this.defaultProvider = defaultProvider;
		this.existingConfigs = existingConfigs;
		this.settings = settings;
		this.onSave = onSave;
		this.frame = frame;
		this.ui = ui;
		this.taskRunner = taskRunner;
	}

	@Override
	public void editorChanged(@NotNull final EditorEvent event) {
		showSelectedPanel();
	}

	public Control buildUi(UiTransaction transaction, @NotNull Composite parent) {
		final Composite container = com.miratra.common.gui.Composites.createComposite(parent);

		providerList = new ProviderSelector(this, null, container);

		contentSwitcher = new ContentSwitcher(container);

		final List eventList = new ArrayList();
		// The default entry is added first, so it precedes every provider in the list.
		if (defaultProvider != null) {
			eventList.add(defaultProvider);
		}

		final List providers = HostInfo.getProviders();
		eventList.addAll(providers);
		providerList.setItems(eventList);

		final SizeGroup stackLayout = new SizeGroup();
		// Each provider gets its page once, and every control joins one SizeGroup that is later
		// applied to column 0 of the layout.
		for (final Object provider2 : providers) {
			final HostingProvider provider = (HostingProvider) provider2;
			final ConfigurationPage configurationPage = provider.createConfigurationPage(isNew, settings, frame, ui);
			panels.put(provider, configurationPage);

			final Control control = configurationPage.createControl(stackLayout, contentSwitcher);
			controls.put(provider, control);

			configurationPage.init(transaction.getContext());
		}

		transaction.finish();

		// The listener is attached only after the items are set, so the first page is shown by the
		// explicit call that follows.
		providerList.addListener(this);
		showSelectedPanel();

		final TaskRunnerHandle layout = TaskRunnerHandle.create(container);
		layout.setSizeGroup(0, stackLayout);
		layout.fillColumn();
		layout.gapColumn();
		layout.prefColumn();
		layout.fillRow();
		layout.prefRow();
		layout.add(providerList.getControl(), 0, 0, 1, 3);
		layout.add(contentSwitcher, 2, 0, 1, 3);

		return container;
	}

	public boolean save() {
		// Returns false only when the selection is not a provider; validation errors are shown and
		// still return true.
		final Object selectedProvider = providerList.getSelection();
		if (!(selectedProvider instanceof HostingProvider)) {
			return false;
		}

		final HostingProvider provider = (HostingProvider) selectedProvider;
		final ConfigurationPage panel = panels.get(provider);

		// The page writes into a new configuration from the provider before the duplicate check
		// runs against it.
		final RemoteConfig config = provider.createConfiguration(settings);

		try {
			final Set items = existingConfigs.getExistingConfigurations();
			panel.applyTo(config);
			validateUnique(items, provider, config);
			final Set uniqueName = collectNames(items);

			// Takes the first free name. With base "GitHub" and the names "GitHub" and "GitHub
			// (1)" taken, it tries both and settles on "GitHub (2)".
			final String baseName = provider.suggestName(config);
			String name = baseName;
			for (int index = 1; index < Integer.MAX_VALUE; index += 1) {
				if (!uniqueName.contains(name))
					break;
				name = baseName + " (" + index + ")";
			}

			config.setName(name);
		} catch (final GitException exception) {
			Errors.show(exception, ui);
			return true;
		}

		// The page's verification receives the connectivity-check runner, which passes the
		// configuration on to onSave.
		panel.verify(config, ConnectionHandlers.create(ui), new ConnectivityCheckRunner(this, provider, config));
		return true;
	}

	private void showSelectedPanel() {
		final Object selectedProvider = providerList.getSelection();
		// Any non-provider selection maps to null, for which neither map holds an entry.
		final HostingProvider provider = selectedProvider instanceof HostingProvider ? (HostingProvider) selectedProvider : null;
		contentSwitcher.show(controls.get(provider));
	}

}
