/*
 * A provider's account page: URL filter, SWT content and the descriptor naming it.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

public interface ProviderPage {
	boolean accepts(UrlBuilder url, EdtContext ui);

	Composite createPage(Composite parent, UiTransaction transaction);

	PageDescriptor getDescriptor();
}
