package norterex;

/** How editors show text. */
public final class EditorSettings {
	private int tabWidth = 4;

	public int getTabWidth() {
		return tabWidth;
	}

	public void setTabWidth(int tabWidth) {
		this.tabWidth = tabWidth;
	}
}
