package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The page where a new account of one provider is entered.
 */
public interface ConfigurationPage {
	/** Creates the page in parent; its controls join sizeGroup so all pages get one size. */
	Control createControl(SizeGroup sizeGroup, Composite parent);

	void init(UiTransaction transaction);

	/** Writes the entered values into config; GitException names the bad field. */
	void applyTo(RemoteConfig config) throws GitException;

	/** Checks the account (e.g. signs in), then runs onVerified. */
	void verify(RemoteConfig config, ConnectionHandler handler, Runnable onVerified);
}
