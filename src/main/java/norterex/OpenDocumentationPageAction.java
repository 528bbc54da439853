package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the documentation page of the window in front; without one, the index if so made, else
 * says there is none.
 */
final class OpenDocumentationPageAction extends ActionBase {
	private final Consumer<String> browser;
	private final DocumentationLocator locator;
	private final EdtContext edtContext;
	private final boolean indexIfNone;

	OpenDocumentationPageAction(@NotNull Consumer<String> browser, @NotNull DocumentationLocator locator, @NotNull EdtContext edtContext, boolean indexIfNone) {
		super("Documentation Page");
		this.browser = browser;
		this.locator = locator;
		this.edtContext = edtContext;
		this.indexIfNone = indexIfNone;
	}

	@Override
	protected void perform() {
		final String url = locator.getPageUrl();
		if (url != null || indexIfNone) {
			browser.accept(url != null ? url : locator.getIndexUrl());
		}
		else {
			Dialogs.showMessage(AppInfo.getName(), "There is no documentation page for this window.", null, true, edtContext.getShell());
		}
	}
}
