package norterex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the documentation is (setting documentationUrl) and which page belongs to the window in
 * front: the one it names under HELP_PAGE.
 */
final class DocumentationLocator {
	static final String HELP_PAGE = "norterex.helpPage";

	private final SettingsStore settings;
	private final EdtContext edtContext;

	DocumentationLocator(@NotNull SettingsStore settings, @NotNull EdtContext edtContext) {
		this.settings = settings;
		this.edtContext = edtContext;
	}

	@NotNull
	String getIndexUrl() {
		return settings.getString("documentationUrl", Settings2.getString("documentationUrl", "https://www.vendor.example/norterex/docs"));
	}

	/** Null if the window in front names no page. */
	@Nullable
	String getPageUrl() {
		final Shell shell = edtContext.getShell();
		final Object page = shell != null ? shell.getDisplay().getActiveShell() != null ? shell.getDisplay().getActiveShell().getData(HELP_PAGE) : shell.getData(HELP_PAGE) : null;
		return page != null ? getIndexUrl() + "/" + URLEncoder.encode(page.toString(), StandardCharsets.UTF_8) : null;
	}
}
