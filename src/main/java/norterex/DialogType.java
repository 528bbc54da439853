package norterex;

import org.eclipse.swt.SWT;

/** The kind of a confirmation dialog, shown by its icon. */
public enum DialogType {
	QUESTION(SWT.ICON_QUESTION), WARNING(SWT.ICON_WARNING), ERROR(SWT.ICON_ERROR), INFORMATION(SWT.ICON_INFORMATION);

	private final int icon;

	DialogType(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}
}
