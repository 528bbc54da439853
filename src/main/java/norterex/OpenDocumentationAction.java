/*
 * Gets the documentation index URL from the locator and passes it to the browser consumer when the
 * action runs. A RuntimeException from either call is shown as an error dialog over the context's
 * shell instead of leaving perform.
 */
package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Help > Documentation: opens the documentation index in the browser.
 */
final class OpenDocumentationAction extends ActionBase {
	private final Consumer<String> browser;
	private final DocumentationLocator locator;
	private final EdtContext edtContext;

	OpenDocumentationAction(@NotNull Consumer<String> browser, @NotNull DocumentationLocator locator, @NotNull EdtContext edtContext) {
		super("Documentation");
		this.browser = browser;
		this.locator = locator;
		this.edtContext = edtContext;
	}

	@Override
	protected void perform() {
		try {
			// Both the URL lookup and the browser call sit inside the try.
			browser.accept(locator.getIndexUrl());
		}
		catch (RuntimeException exc) {
			Dialogs.showError(AppInfo.getName(), "The documentation can't be opened.", exc.toString(), true, edtContext.getShell());
		}
	}
}
