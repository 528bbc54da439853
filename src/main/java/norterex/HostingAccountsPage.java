/*
 * Builds the Hosting Providers preferences page: an SWT list of the HostInfo accounts with Add and
 * Remove buttons beside it. Both buttons change the accounts through HostInfo, which saves at
 * once, and then rebuild the list with showAccounts. The rows therefore stay in the order of
 * getConfigurations, which Remove relies on.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.jetbrains.annotations.NotNull;

/** Preferences > Hosting Providers: the configured accounts; Add configures a new one, Remove drops the selected one (stored at once). */
final class HostingAccountsPage implements SettingsPanel {
	private final HostInfo hostInfo;
	private final GitSettings scheduler;
	private final EdtContext owner;
	/**
	 * Created in createControl; the button handlers and showAccounts use it, so createControl has
	 * to run first.
	 */
	private List accounts;
	private Button add;

	HostingAccountsPage(@NotNull HostInfo hostInfo, @NotNull GitSettings scheduler, @NotNull EdtContext owner) {
		this.hostInfo = hostInfo;
		this.scheduler = scheduler;
		this.owner = owner;
	}

	@Override
	public String getTitle() {
		return "Hosting Providers";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		accounts = new List(composite, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		// Spans two rows, so both buttons stack to its right in the two-column grid.
		accounts.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		add = new Button(composite, SWT.PUSH);
		add.setText(Images.withEllipsis("Add"));
		add.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		add.addListener(SWT.Selection, e -> {
			// The dialog gets the accounts through a method reference, so it reads them as they
			// are whenever it asks.
			final AddProviderDialog dialog = new AddProviderDialog(hostInfo::getConfigurations, hostInfo, scheduler, owner);
			dialog.open();
			// A null configuration means the dialog ended without one, and nothing is added or
			// saved.
			if (dialog.getConfiguration() != null) {
				hostInfo.add(dialog.getConfiguration());
				showAccounts();
			}
		});
		final Button remove = new Button(composite, SWT.PUSH);
		remove.setText("Remove");
		remove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		remove.addListener(SWT.Selection, e -> {
			if (accounts.getSelectionIndex() >= 0) {
				// The selected row index picks the account by position in a fresh copy of
				// getConfigurations; this only matches because showAccounts filled the rows from
				// the same set in the same order.
				hostInfo.remove((RemoteConfig) hostInfo.getConfigurations().toArray()[accounts.getSelectionIndex()]);
				showAccounts();
			}
		});
		showAccounts();
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		// Only the Add button is handed to the transaction; the accounts themselves are already
		// stored when added or removed.
		transaction.add(add);
	}

	private void showAccounts() {
		// Cleared before refilling, so calling this after each change never duplicates rows; each
		// row reads "name (providerId)".
		accounts.removeAll();
		for (Object account : hostInfo.getConfigurations()) {
			accounts.add(((RemoteConfig)account).getName() + " (" + ((RemoteConfig)account).getProviderId() + ")");
		}
	}
}
