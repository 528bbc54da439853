package norterex;

import org.jetbrains.annotations.NotNull;

/** The general settings the Preferences pages edit, with the editor, compare and conflict options. */
public interface GeneralOptions extends ConfigStore {
	@NotNull SettingsStore editorOptions();

	@NotNull CompareOptions compareOptions();

	@NotNull SettingsStore conflictOptions();
}
