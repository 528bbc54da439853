package norterex;

/**
 * A field the log filter can search, shown as a check item of the filter options.
 */
public class SearchColumn {
	private final String label;
	private final String key;
	private final FilterConfig config;
	private final TableModel model;

	public SearchColumn(String label, String key, FilterConfig config, TableModel model) {
		this.label = label;
		this.key = key;
		this.config = config;
		this.model = model;
	}

	public String getLabel() {
		return label;
	}

	public boolean isChecked() {
		return config.isEnabled(key);
	}

	public void setChecked(boolean checked) {
		config.setEnabled(key, checked);
		model.reload();
	}
}
