package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The spell checking of a window: the Tools menu's toggle, settings and dictionary entries, the
 * dictionaries of the "dictionaries" folder in the settings (en_US is installed there from the
 * program's resources) with the user's words in user.dic, and the text components registered
 * through attach, which TextComponentsHook keeps up to date.
 */
final class SpellSupport implements ToolsOwner, ToolsOwner.Actions, ToolsOwner.KeyMap, ToolsOwner.MenuHost, SpellCheckHost, SpellCheckService, TextServices, TextServices.TextSettings, Theme, TextDefaults {
	static final String USER_WORDS = "user.dic";
	private static volatile SpellSupport current;

	/** What text components take from the settings: whether misspelt words are marked, and the Built-in Text Editors options. */
	record State(boolean enabled, int tabSize, boolean lineNumbers, boolean wrapLines, boolean showWhitespace) implements TextServices.State {
	}

	private final MenuFactory menuFactory;
	private final ToolItems toolItems;
	private final SettingsStore settings;
	private final SettingsStore editors;
	private final File directory;
	private final Display display;
	private final ActionBase toggle;
	private final Navigator settingsNavigator;
	private final TextComponentsHook hook;
	private SpellChecker checker;
	/** The language of the settings when the dictionaries were loaded. */
	private String language;

	SpellSupport(@NotNull MenuFactory menuFactory, @NotNull Settings3 settings, @NotNull File directory, @NotNull Display display, @NotNull DependencyRegistry listeners, @NotNull Navigator settingsNavigator, @NotNull ToolItems toolItems) {
		this.menuFactory = menuFactory;
		this.toolItems = toolItems;
		this.settings = settings.spellCheck();
		editors = settings.builtInEditors();
		this.directory = directory;
		this.display = display;
		this.settingsNavigator = settingsNavigator;
		toggle = new ActionBase("Check Spelling") {
			@Override
			public boolean isChecked() {
				return SpellSupport.this.isEnabled();
			}

			@Override
			protected void runAction() {
				SpellSupport.this.settings.setBoolean("enabled", !SpellSupport.this.isEnabled());
				hook.notifyListeners();
			}
		};
		toggle.setCheckable(true);
		hook = new TextComponentsHook(AppRuntime.get().getScheduler(), this, listeners);
		current = this;
	}

	/** Marks the misspelt words of the text and gives it the suggestions menu, with the spell checking of the last window opened. */
	static @Nullable SpellTextTarget attach(@NotNull StyledText text, @NotNull EdtContext edtContext) {
		final SpellSupport support = current;
		return support != null ? new SpellText(text, support, support.hook, edtContext) : null;
	}

	/** Keeps the listener in step with the text settings of the last window opened until the control is disposed. */
	static void listen(@NotNull TextComponentListener listener, @NotNull org.eclipse.swt.widgets.Control control) {
		final SpellSupport support = current;
		if (support != null) {
			support.hook.addListener(listener);
			listener.refresh();
			control.addListener(org.eclipse.swt.SWT.Dispose, e -> support.hook.removeListener(listener));
		}
	}

	/** Copies the dictionaries of the program's resources into the folder unless they are there. */
	static void install(@NotNull File directory) throws IOException {
		directory.mkdirs();
		for (String name : new String[] { "en_US.dic", "en_US.aff" }) {
			final File file = new File(directory, name);
			if (!file.isFile()) {
				try (InputStream in = SpellSupport.class.getResourceAsStream("/norterex/dictionaries/" + name)) {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** A language for each .dic file of the folder but the user's words. */
	static List<SpellLanguage> findLanguages(@NotNull File directory) {
		final List<SpellLanguage> languages = new ArrayList<>();
		final File[] files = directory.listFiles((dir, name) -> name.endsWith(".dic") && !name.equals(USER_WORDS));
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File file : files) {
				languages.add(new SpellLanguage(file.getName().substring(0, file.getName().length() - 4), file));
			}
		}
		return languages;
	}

	boolean isEnabled() {
		return settings.getBoolean("enabled", true);
	}

	/** Null while spell checking is off or no dictionary is there. */
	@Override
	public @Nullable SpellCheckService supplySpellCheck() {
		return isEnabled() && getChecker() != null ? this : null;
	}

	/** Loads the dictionaries at the first use and when the language of the settings changed: that language, else the first one. */
	@Override
	public SpellChecker getChecker() {
		if (checker == null || !settings.getString("language", "en_US").equals(language)) {
			try {
				install(directory);
			}
			catch (IOException exc) {
				LoggerFactory.get("sc.spellcheck").warn("could not install the dictionaries: " + exc.getMessage());
			}
			final List<SpellLanguage> languages = findLanguages(directory);
			if (languages.isEmpty()) {
				return null;
			}
			SpellLanguage language = languages.get(0);
			for (SpellLanguage candidate : languages) {
				if (candidate.getName().equals(settings.getString("language", "en_US"))) {
					language = candidate;
				}
			}
			checker = new SpellChecker(languages, language, new File(directory, USER_WORDS), settings);
			this.language = settings.getString("language", "en_US");
		}
		return checker;
	}

	@Override
	public Actions getActions() {
		return this;
	}

	/** Rechecks the registered text components, e.g. after the settings changed. */
	@Override
	public Refresher getRefresher() {
		return hook::notifyListeners;
	}

	@Override
	public SpellToggle getSpellToggle() {
		return () -> toggle;
	}

	@Override
	public MenuHost getMenuHost() {
		return this;
	}

	/** Edits the user's words, one a line, and reloads the dictionaries. */
	@Override
	public Navigator getDictionaryNavigator() {
		return edtContext -> {
			final File file = new File(directory, USER_WORDS);
			try {
				final String words = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
				final String edited = LogActions.prompt("User Dictionary", "The words added to the dictionary, one a line:", words, true);
				if (edited != null) {
					directory.mkdirs();
					Files.write(file.toPath(), (edited.isEmpty() || edited.endsWith("\n") ? edited : edited + "\n").getBytes(StandardCharsets.UTF_8));
					reset();
					hook.notifyListeners();
				}
			}
			catch (IOException exc) {
				Dialogs.showError("User Dictionary", "Could not edit " + file + ".", exc.getMessage(), false, edtContext);
			}
		};
	}

	@Override
	public Navigator getSettingsNavigator() {
		return settingsNavigator;
	}

	/** Drops the loaded dictionaries; the next check loads them again. */
	@Override
	public void reset() {
		checker = null;
	}

	@Override
	public KeyMap getKeyMap() {
		return this;
	}

	@Override
	public Map<ActionId, com.miratra.q.gui.Accelerator> getBindings() {
		final Map<ActionId, com.miratra.q.gui.Accelerator> bindings = new LinkedHashMap<>();
		for (ActionId id : new ActionId[] { ActionIds.SPELL_CHECK, ActionIds.SPELL_SETTINGS, ActionIds.SPELL_DICTIONARY }) {
			final MenuItemDefinition item = menuFactory.getActions().getItem(id);
			if (item != null && item.getAccelerator() != null) {
				bindings.put(id, item.getAccelerator());
			}
		}
		return bindings;
	}

	/** The external tools of the Tools menu. */
	@Override
	public ToolItems getToolItems() {
		return toolItems;
	}

	@Override
	public MenuFactory getMenuFactory() {
		return menuFactory;
	}

	@Override
	public TextSettings getTextSettings() {
		return this;
	}

	@Override
	public Display getDisplay() {
		return display;
	}

	@Override
	public State getState() {
		return new State(isEnabled(), Integer.parseInt(editors.getString("tabSize", "4")), editors.getBoolean("showLineNumbers", true), editors.getBoolean("wrapLines", false), editors.getBoolean("showWhitespace", false));
	}

	@Override
	public TextDefaults getDefaults() {
		return this;
	}

	@Override
	public Theme getTheme() {
		return this;
	}

	@Override
	public int getFontSize() {
		return display.getSystemFont().getFontData()[0].getHeight();
	}
}
