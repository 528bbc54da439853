package norterex;

import org.jetbrains.annotations.NotNull;

public final class DialogTitles {
	private DialogTitles() {
	}

	/** Title of dialogs that belong to no window: the application name. */
	@NotNull
	public static String getDefault() {
		return AppInfo.getName();
	}
}
