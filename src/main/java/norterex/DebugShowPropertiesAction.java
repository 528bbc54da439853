/*
 * Builds one text of the app name and version followed by every system property as key=value
 * lines, and shows it both in the log and in a message dialog.
 */
package norterex;

import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * Debug: the version and the Java system properties, sorted, in the log and a message.
 */
final class DebugShowPropertiesAction extends ActionBase {
	private final AppInfo2 appInfo;

	DebugShowPropertiesAction(@NotNull AppInfo2 appInfo) {
		super("Show System Properties");
		this.appInfo = appInfo;
	}

	@Override
	protected void perform() {
		final StringBuilder text = new StringBuilder(AppInfo.getName() + " " + appInfo.getVersionString() + "\n");
		// Copying into a TreeMap sorts the properties by key.
		for (Map.Entry<Object, Object> entry : new TreeMap<>(System.getProperties()).entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
		}
		LoggerFactory.get("norterex.debug").info(text.toString());
		Dialogs.showMessage("System Properties", text.toString(), null, false, null);
	}
}
