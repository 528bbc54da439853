package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits the accounts of one provider.
 */
public interface ProviderEditor {
	Control createControl(Composite parent);
}
