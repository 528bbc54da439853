package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The password storage option of the Authentication page: whether stored passwords are protected
 * by a master password. Switching it on asks for the new master password.
 */
final class PasswordStorePanel {
	private CheckBoxField masterPassword;

	@NotNull
	TaskRunnerHandle createControl(@NotNull Composite parent) {
		final Composite panel = new Composite(parent, 0);
		masterPassword = new CheckBoxField("Protect stored passwords with a master password", panel);
		final TaskRunnerHandle layout = TaskRunnerHandle.create(panel);
		layout.addFillColumn();
		layout.add(SectionLabel.create("Password storage", panel), layout.addRow(), 0);
		layout.addRowGap();
		layout.add(masterPassword.getControl(), layout.addRow(), 0);
		return layout;
	}

	void register(@NotNull UiTransaction transaction) {
		masterPassword.register(transaction);
	}

	void setStorage(boolean protectedByMasterPassword) {
		masterPassword.setSelected(protectedByMasterPassword);
	}

	/** Applies the choice to the password store; it stays unprotected if no master password is given. */
	boolean getStorage() {
		final PasswordStore store = PasswordStore.getStore();
		if (masterPassword.isSelected() != store.isProtected() && !store.isStoreLocked()) {
			if (!masterPassword.isSelected()) {
				store.setMasterPassword(null);
			}
			else {
				final String password = PasswordStore.askPassword(masterPassword.getControl().getShell(), "Enter the new master password:");
				if (password != null && !password.isEmpty()) {
					store.setMasterPassword(password.toCharArray());
				}
			}
		}
		return store.isProtected();
	}
}
