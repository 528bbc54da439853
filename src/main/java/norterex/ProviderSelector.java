/*
 * Provider list for HostingProviderPanel. Providers are labelled with their non-short display
 * name; any other item gets the panel's default provider text, or an empty label when that is
 * null.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class ProviderSelector extends ListEditorPanel {

	final HostingProviderPanel owner;

	ProviderSelector(HostingProviderPanel owner, String label, Composite parent) {
		super(label, parent);

		this.owner = owner;
	}

	@NotNull
	@Override
	protected String getLabel(@NotNull Object item) {
		if (item instanceof HostingProvider) {
			return ((HostingProvider) item).getDisplayName(false);
		} else {
			return StringUtils.nullToEmpty(owner.defaultProvider);
		}
	}
}
