package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.q.gui.Tab;
import com.miratra.q.gui.TabGroup;

/**
 * The view settings of a window (flags stored by key, written to and read from the settings file)
 * and, in a log window, its changes view: the "changes" tab showing the files selected
 * in the window's file table and the status slots.
 */
public class ViewSettings implements Settings, SettingsStore, DependencyListener {
	private final Map<String, String> values = new LinkedHashMap<>();
	private final Map<Integer, String> statuses = new TreeMap<>();
	private Tab tab;
	private Composite control;
	private Label statusLabel;
	private Label changesLabel;
	private StyledText diffText;
	private FileTable files;
	private LayoutHelper layout;
	private final CommentNavigation navigation = new CommentNavigation();
	private CommentItem model;

	public ViewSettings() {
	}

	public ViewSettings(Object files, Object changeOptions, Object fileStates, @NotNull RefreshTaskSource refresher, Object compareSettings,
	                    Object textOptions, @NotNull ListenerGroup handlers, Object timer) {
	}

	@Nullable
	@Override
	public String getString(@NotNull String key, @Nullable String defaultValue) {
		final String value = values.get(key);
		return value != null ? value : defaultValue;
	}

	@Override
	public void setString(@NotNull String key, @Nullable String value) {
		if (value != null) {
			values.put(key, value);
		}
		else {
			values.remove(key);
		}
	}

	@Override
	public boolean getBoolean(@NotNull String key, boolean defaultValue) {
		final String value = values.get(key);
		return value != null ? Boolean.parseBoolean(value) : defaultValue;
	}

	@Override
	public void setBoolean(@NotNull String key, boolean value) {
		values.put(key, String.valueOf(value));
	}

	@Override
	public void writeSettings(SettingsWriter writer) throws SettingsException {
		writer.writeList("keys", values.keySet());
		for (Map.Entry<String, String> entry : values.entrySet()) {
			writer.writeString(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public void readSettings(SettingsReader reader) throws SettingsException {
		final List keys = new ArrayList();
		reader.readList("keys", keys);
		for (Object key : keys) {
			setString((String)key, reader.readString((String)key, null));
		}
	}

	@NotNull
	public Tab createTab(@NotNull String id, @NotNull TabGroup group) {
		tab = new Tab(id, "Changes", group) {
			@Override
			public Control createControl(Composite parent) {
				control = new Composite(parent, SWT.NONE);
				control.setLayout(new GridLayout());
				changesLabel = new Label(control, SWT.WRAP);
				statusLabel = new Label(control, SWT.WRAP);
				diffText = new StyledText(control, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
				diffText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				Font font = new Font(control.getDisplay(), "Monospace", 10, SWT.NORMAL);
				diffText.setFont(font);
				diffText.addListener(SWT.Dispose, e -> font.dispose());
				showChanges();
				showStatus();
				return control;
			}
		};
		return tab;
	}

	/** From now on the tab shows the files selected in the file table. */
	public void bind(@NotNull Selection selection, @NotNull FileTable files, @NotNull ProgressCallback progress, @NotNull LayoutHelper layout) {
		this.files = files;
		this.layout = layout;
		files.addSelectionListener(this::showChanges);
		showChanges();
	}

	private void showChanges() {
		if (files == null || changesLabel == null || changesLabel.isDisposed()) {
			return;
		}
		final StringBuilder text = new StringBuilder();
		for (Object item : files.getSelectedItems()) {
			text.append(text.length() > 0 ? "\n" : "").append(item);
		}
		changesLabel.setText(text.toString());
		layout.layout();
	}

	/** Shows the text of a diff below the selected files. */
	public void showDiff(@NotNull String text) {
		diffText.setText(text);
		tab.activate();
	}

	public StyledText getDiffText() {
		return diffText;
	}

	/** The item the view's comment actions work on. */
	public CommentItem getModel() {
		return model;
	}

	public void setModel(CommentItem model) {
		this.model = model;
	}

	@NotNull
	public CommentNavigation getNavigation() {
		return navigation;
	}

	/** Whether the view's tab is shown. */
	public boolean isActive() {
		return control != null && !control.isDisposed() && control.isVisible();
	}

	/** Sets the text of status slot index; the tab shows the non-empty slots in slot order. */
	public void setStatus(int index, @NotNull String text) {
		statuses.put(index, text);
		showStatus();
	}

	private void showStatus() {
		if (statusLabel == null || statusLabel.isDisposed()) {
			return;
		}
		final StringBuilder text = new StringBuilder();
		for (String status : statuses.values()) {
			if (!status.isEmpty()) {
				text.append(text.length() > 0 ? "\n" : "").append(status);
			}
		}
		statusLabel.setText(text.toString());
		statusLabel.getParent().layout();
	}

	/** Text component preferences changed: the tab's control is laid out again. */
	@Override
	public void changed(@NotNull Set<String> changes) {
		if (control != null && !control.isDisposed()) {
			control.layout(true, true);
		}
	}

	public void dispose() {
		if (control != null && !control.isDisposed()) {
			control.dispose();
		}
		files = null;
	}
}
