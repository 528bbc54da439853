/*
 * Holds the application settings stored in settings.xml: a flat, insertion-ordered key/value map,
 * nested option objects, the temp dirs in use and the external tool definitions. Sections are
 * views on the flat map that add a name prefix to each key. load parses the XML into nested maps
 * (toMap/toValue) and passes them through the Settings read chain to readSettings; save runs the
 * write chain into writeSettings and turns the written maps back into XML with toElement. Text
 * values are collapsed through the variable map on write and expanded on read. The key/value map
 * and the tool list are guarded by the instance lock.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The application settings of settings.xml: one key/value store (its sections are key prefixes),
 * the executables, the UI and pull options, the external tools and the temp dirs in use.
 */
public final class Settings3 implements Settings, MenuBarSettings, SettingsStore, ProjectSettings, RecentList, BranchSettings, SelectionSettings, WindowSettings, CacheSettings, FilterSettings {

	/** Whether uncaught errors are reported (setting bugReport.enabled). */
	public static final boolean bugReportEnabled = Settings2.getBoolean("bugReport.enabled", true);

	/**
	 * Every Section writes into this map under its prefix; for example, key "k" of
	 * Section("proxy") is stored as "proxy.k". A null value is never stored.
	 */
	private final Map<String, String> values = new LinkedHashMap<>();
	private final GitSettings2 git = new GitSettings2();
	private final ExecutableSettings hg = new ExecutableSettings();
	private final ExecutableSettings deepGit = new ExecutableSettings();
	private final UiSettings ui = new UiSettings();
	private final PullPreferences pull = new PullPreferences();
	private final CompareOptions compare = new CompareOptions();
	/**
	 * A synchronized set; code that iterates it, as writeSettings does, must hold the set's own
	 * lock.
	 */
	private final Set<String> tempDirsInUse = Collections.synchronizedSet(new LinkedHashSet<>());
	/**
	 * setTools and readSettings replace this list as a whole, and getTools hands out copies.
	 */
	private List<ToolDefinition> tools = new ArrayList<>();
	private final General general = new General();
	private final ProxySettings proxy = new ProxySettings(new Section("proxy"));
	private final UpdateCheck updateCheck = new UpdateCheck();
	private final PasswordSettings passwordSettings = new PasswordSettings();
	/**
	 * Set only by load; holder saves to it on release and skips the save while it is null.
	 */
	private File file;
	/**
	 * Null on an instance not made by load; values are then written and read without collapsing or
	 * expansion.
	 */
	private VariableMap variables;

	/**
	 * Reads the settings file; a file that can't be read is reported in dropped and the defaults are
	 * used. The proxy settings take effect at once.
	 */
	@NotNull
	public static Settings3 load(@NotNull File file, @NotNull VariableMap variables, @NotNull AppLocations locations, @NotNull CredentialsPolicy policy, @NotNull Set dropped) {
		final Settings3 settings = new Settings3();
		settings.file = file;
		settings.variables = variables;
		if (file.isFile()) {
			try {
				// Parses the whole file into a DOM; the children of the root element become the
				// top-level map, keyed by their key attributes.
				final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
				// read descends the Settings default chain (read, load, readFrom) to the
				// readSettings override below.
				settings.read(new SettingsReader(settings.toMap(root)));
			}
			catch (Exception exc) {
				// Any parse or read failure is logged and the path is added to dropped. Entries
				// read before the failure stay, and the rest keep their defaults.
				LoggerFactory.get("norterex.settings").warn("could not read " + file + ": " + exc.getMessage());
				dropped.add(file.getPath());
			}
		}
		// Runs whether or not the file existed or parsed, so the proxy settings, defaults
		// included, are applied on every load.
		ProxyRegistry.getInstance().apply(settings.proxy);
		return settings;
	}

	public void save(@NotNull File file) {
		try {
			final SettingsWriter writer = new SettingsWriter();
			// write descends the default chain (write, save, writeTo) to writeSettings, which
			// fills writer.values.
			write(writer);
			final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// The root element is named "settings" and has no key attribute; toValue reads that
			// tag back like an object.
			document.appendChild(toElement(document, "settings", null, writer.values));
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Creates any missing parent folders so that a first save into a new settings folder
			// can succeed.
			file.getParentFile().mkdirs();
			transformer.transform(new DOMSource(document), new StreamResult(file));
		}
		catch (Exception exc) {
			// Failures are logged, not thrown, so callers are not told that a save failed.
			LoggerFactory.get("norterex.settings").warn("could not write " + file + ": " + exc.getMessage());
		}
	}

	@Override
	public void writeSettings(SettingsWriter writer) throws SettingsException {
		final Map<String, String> snapshot;
		synchronized (this) {
			// Copies the map under the instance lock so that concurrent setString calls can't
			// disturb the iteration below.
			snapshot = new LinkedHashMap<>(values);
		}
		// Keys are listed in insertion order, and each value is stored under "value." plus its
		// key, e.g. "general.x" under "value.general.x". readSettings depends on this pairing.
		writer.writeList("keys", new ArrayList<>(snapshot.keySet()));
		for (Map.Entry<String, String> entry : snapshot.entrySet()) {
			writer.writeString("value." + entry.getKey(), entry.getValue());
		}
		writer.writeObject("git", git);
		writer.writeObject("hg", hg);
		writer.writeObject("deepGit", deepGit);
		writer.writeObject("ui", ui);
		writer.writeObject("pull", pull);
		writer.writeObject("compare", compare);
		synchronized (tempDirsInUse) {
			writer.writeList("tempDirsInUse", new ArrayList<>(tempDirsInUse));
		}
		final List<ToolEntry> entries = new ArrayList<>();
		for (ToolDefinition tool : tools) {
			// Each tool is wrapped in a ToolEntry, whose writeSettings stores the tool's fields.
			entries.add(new ToolEntry(tool));
		}
		writer.writeList("tools", entries);
	}

	@Override
	public void readSettings(SettingsReader reader) throws SettingsException {
		final List<Object> keys = new ArrayList<>();
		reader.readList("keys", keys);
		for (Object key : keys) {
			// A key listed without a value reads as null, and setString then removes that key
			// instead of storing it.
			setString((String)key, reader.readString("value." + key, null));
		}
		reader.readObject("git", git);
		reader.readObject("hg", hg);
		reader.readObject("deepGit", deepGit);
		reader.readObject("ui", ui);
		reader.readObject("pull", pull);
		reader.readObject("compare", compare);
		final List<Object> dirs = new ArrayList<>();
		reader.readList("tempDirsInUse", dirs);
		for (Object dir : dirs) {
			// Adds to the set without clearing it, so entries already present before reading are
			// kept.
			tempDirsInUse.add((String)dir);
		}
		final List<Object> entries = new ArrayList<>();
		reader.readList("tools", entries);
		// The tool list is replaced as a whole; the cast requires every list item to come back as
		// a ToolEntry.
		tools = new ArrayList<>();
		for (Object entry : entries) {
			tools.add(((ToolEntry)entry).tool);
		}
	}

	/** A value is an element with text, a nested object an element of elements, a list an element of items. */
	private Element toElement(Document document, String name, String key, Object value) {
		final Element element = document.createElement(name);
		if (key != null) {
			element.setAttribute("key", key);
		}
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>)value).entrySet()) {
				final Object child = entry.getValue();
				// The child's tag follows its type: a map gives "object", a list gives "list" and
				// anything else gives "value", each carrying the map key as an attribute. Example:
				// {keys=[a]} gives <list key="keys"><value>a</value></list>.
				element.appendChild(toElement(document, child instanceof Map ? "object" : child instanceof List ? "list" : "value", (String)entry.getKey(), child));
			}
		}
		else if (value instanceof List) {
			for (Object item : (List<?>)value) {
				// List items carry no key attribute. A nested map becomes "object", and every
				// other item becomes "value".
				element.appendChild(toElement(document, item instanceof Map ? "object" : "value", null, item));
			}
		}
		else {
			// Leaf values are cast to String and, when a variable map is set, collapsed through
			// it.
			element.setTextContent(variables != null ? variables.collapse((String)value) : (String)value);
		}
		return element;
	}

	private Object toValue(Element element) {
		switch (element.getTagName()) {
		case "object":
		// The root tag "settings" is read like "object", which lets load hand the document element
		// straight to toMap.
		case "settings":
			return toMap(element);
		case "list":
			final List<Object> list = new ArrayList<>();
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					list.add(toValue((Element)child));
				}
			}
			return list;
		default:
			// Any other tag, "value" included, is read as text and expanded through the variable
			// map when one is set.
			return variables != null ? variables.expand(element.getTextContent()) : element.getTextContent();
		}
	}

	private Map<String, Object> toMap(Element element) {
		final Map<String, Object> map = new LinkedHashMap<>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				// The key comes from the key attribute; a missing attribute gives "" per DOM, and
				// when a key repeats the last element's value wins.
				map.put(((Element)child).getAttribute("key"), toValue((Element)child));
			}
		}
		return map;
	}

	@Override
	public synchronized @Nullable String getString(@NotNull String key, @Nullable String defaultValue) {
		final String value = values.get(key);
		return value != null ? value : defaultValue;
	}

	@Override
	public synchronized void setString(@NotNull String key, @Nullable String value) {
		// A null value removes the key, so getString then returns the caller's default.
		if (value != null) {
			values.put(key, value);
		}
		else {
			values.remove(key);
		}
	}

	@Override
	public boolean getBoolean(@NotNull String key, boolean defaultValue) {
		final String value = getString(key, null);
		// Boolean.parseBoolean treats only "true", in any case, as true; the value is not trimmed.
		return value != null ? Boolean.parseBoolean(value) : defaultValue;
	}

	@Override
	public void setBoolean(@NotNull String key, boolean value) {
		setString(key, String.valueOf(value));
	}

	/** The model for the Preferences dialog; releasing it applies the proxy and saves the file. */
	@NotNull
	public ModelHolder holder() {
		// Runs on release: the proxy settings are applied first, then the file is saved if load
		// set one.
		return new ModelHolder(this, () -> {
			ProxyRegistry.getInstance().apply(proxy);
			if (file != null) {
				save(file);
			}
		});
	}

	@NotNull
	public Set<String> getTempDirsInUse() {
		// Returns the live synchronized set, not a copy.
		return tempDirsInUse;
	}

	@NotNull
	public GitSettings2 getGitSettings() {
		return git;
	}

	@NotNull
	public GitSettings2 gitSettings() {
		return git;
	}

	@NotNull
	public ExecutableSettings hgSettings() {
		return hg;
	}

	@NotNull
	public ExecutableSettings getMercurialSettings() {
		return hg;
	}

	@NotNull
	public ExecutableSettings deepGitSettings() {
		return deepGit;
	}

	@NotNull
	public ExecutableSettings getDeepGitSettings() {
		return deepGit;
	}

	@NotNull
	public UiSettings getUiSettings() {
		return ui;
	}

	@NotNull
	public UiSettings display() {
		return ui;
	}

	@NotNull
	public General generalSettings() {
		return general;
	}

	@NotNull
	public General getRepositoryDefaults() {
		return general;
	}

	@NotNull
	public BackgroundFetchSettings getBackgroundFetchSettings() {
		return general;
	}

	@NotNull
	public SettingsStore externalTools() {
		// Each call makes a new Section view. Views with the same name share their keys in the one
		// map, so no state is lost between calls.
		return new Section("externalTools");
	}

	@NotNull
	public SettingsStore compareTools() {
		return new Section("compareTools");
	}

	@NotNull
	public SettingsStore conflictSolver() {
		return new Section("conflictSolver");
	}

	@NotNull
	public SettingsStore builtInEditors() {
		return new Section("builtInEditors");
	}

	@NotNull
	public SettingsStore spellCheck() {
		return new Section("spellCheck");
	}

	@NotNull
	public SettingsStore getLicenseSettings() {
		return new Section("license");
	}

	@NotNull
	public ProxySettings proxySettings() {
		return proxy;
	}

	@NotNull
	public ProxySettings proxyEditor() {
		return proxy;
	}

	@NotNull
	public ProxySettings getProxySettings() {
		return proxy;
	}

	@NotNull
	public UpdateCheck updateCheck() {
		return updateCheck;
	}

	@NotNull
	public UpdateCheck getUpdateCheck() {
		return updateCheck;
	}

	@NotNull
	public PasswordSettings getPasswordSettings() {
		return passwordSettings;
	}

	@NotNull
	public synchronized List<ToolDefinition> getTools() {
		// Copies under the lock, so callers can't change the stored list.
		return new ArrayList<>(tools);
	}

	public synchronized void setTools(@NotNull List<ToolDefinition> tools) {
		// Copies the argument, so later changes to the caller's list have no effect here.
		this.tools = new ArrayList<>(tools);
	}

	@NotNull
	public LicenseType getLicenseType() {
		try {
			// A missing key yields COMMERCIAL's name. A stored name that is not a constant makes
			// valueOf throw, which also yields COMMERCIAL.
			return LicenseType.valueOf(getString("licenseType", LicenseType.COMMERCIAL.name()));
		}
		catch (IllegalArgumentException exc) {
			return LicenseType.COMMERCIAL;
		}
	}

	/** Null until recorded. */
	@Nullable
	public Boolean getInitialSetup() {
		final String value = getString("initialSetup", null);
		// Boolean.valueOf maps anything but "true" (any case) to false; only an absent key gives
		// null.
		return value != null ? Boolean.valueOf(value) : null;
	}

	public void setInitialSetup(boolean initialSetup) {
		setBoolean("initialSetup", initialSetup);
	}

	@Override
	public boolean isPullRequestsEnabled() {
		return getBoolean("pullRequestsEnabled", true);
	}

	public String getTitle() {
		return getString("title", AppInfo.getProductName());
	}

	/** The folder new repositories go in: the setup wizard's "Default repository directory"; null if not set. */
	public File getDefaultRepositoryDirectory() {
		// The key is whatever Texts.getFieldLabel() returns, so the code that stores this path
		// must use the same key.
		final String path = StringUtils.emptyToNull(getString(Texts.getFieldLabel(), null));
		return path != null ? new File(path) : null;
	}

	public void setApplyOnHide(boolean applyOnHide) {
		setBoolean("applyOnHide", applyOnHide);
	}

	public boolean isStartupInfoConfirmed() {
		return getBoolean("startupInfoConfirmed", false);
	}

	public void setStartupInfoConfirmed(boolean confirmed) {
		setBoolean("startupInfoConfirmed", confirmed);
	}

	/** Unlicensed use shows the startup info until it is confirmed, unless startupInfo.required is off. */
	public boolean isStartupInfoRequired() {
		// Once the startup info is confirmed this is false whatever startupInfo.required says;
		// Settings2 reads that setting with true as its default.
		return !isStartupInfoConfirmed() && Settings2.getBoolean("startupInfo.required", true);
	}

	public boolean isAskForMasterPassword() {
		return getBoolean("askForMasterPassword", false);
	}

	public void setAskForMasterPassword(boolean ask) {
		setBoolean("askForMasterPassword", ask);
	}

	/** The keys of the store that start with "name.". */
	public class Section implements SettingsStore {
		private final String prefix;

		Section(String name) {
			// The dot is added here, so a section named "general" reads key "x" from "general.x".
			prefix = name + ".";
		}

		@Override
		public @Nullable String getString(@NotNull String key, @Nullable String defaultValue) {
			return Settings3.this.getString(prefix + key, defaultValue);
		}

		@Override
		public void setString(@NotNull String key, @Nullable String value) {
			Settings3.this.setString(prefix + key, value);
		}

		@Override
		public boolean getBoolean(@NotNull String key, boolean defaultValue) {
			return Settings3.this.getBoolean(prefix + key, defaultValue);
		}

		@Override
		public void setBoolean(@NotNull String key, boolean value) {
			Settings3.this.setBoolean(prefix + key, value);
		}
	}

	public final class General extends Section implements GeneralOptions, BackgroundFetchSettings {
		General() {
			super("general");
		}

		@Override
		public @NotNull PullPreferences getPullSettings() {
			// getPullSettings and getConfig return the same PullPreferences object.
			return pull;
		}

		/** The application-wide defaults of the repository settings. */
		@NotNull
		public PullPreferences getConfig() {
			return pull;
		}

		@Override
		public @NotNull SettingsStore editorOptions() {
			// The editor and conflict options sit under their own top-level prefixes "editor." and
			// "conflictOptions.", not under "general.".
			return new Section("editor");
		}

		@Override
		public @NotNull CompareOptions compareOptions() {
			return compare;
		}

		@Override
		public @NotNull SettingsStore conflictOptions() {
			return new Section("conflictOptions");
		}

		/** Background fetch is Preferences > Background Commands' "Detect remote changes". */
		@Override
		public boolean isEnabled() {
			// Background fetch has no key of its own; it reads and writes the
			// detect-remote-changes option.
			return isDetectRemoteChanges();
		}

		@Override
		public void setBackgroundFetchEnabled(boolean enabled) {
			setDetectRemoteChanges(enabled);
		}
	}

	/** The update check ("mode", see UpdateCheckPanel) and the last version it knows. */
	public final class UpdateCheck extends Section {
		UpdateCheck() {
			super("updateCheck");
		}

		@NotNull
		public UpdateCheckMode getMode() {
			// Only a stored "DISABLED" turns the check off; an absent key or any other text means
			// ENABLED. The value is stored under "updateCheck.mode".
			return UpdateCheckMode.DISABLED.name().equals(getString("mode", null)) ? UpdateCheckMode.DISABLED : UpdateCheckMode.ENABLED;
		}

		public void setMode(@NotNull UpdateCheckMode mode) {
			setString("mode", mode.name());
		}

		public boolean isKnownVersion(@NotNull AppInfo2 appInfo) {
			// Compares with "updateCheck.knownVersion"; with nothing stored, the result is false.
			return appInfo.getVersionString().equals(getString("knownVersion", null));
		}

		public void rememberVersion(@NotNull AppInfo2 appInfo) {
			setString("knownVersion", appInfo.getVersionString());
		}
	}

	/** Whether stored passwords are protected by the master password. */
	public final class PasswordSettings extends Section {
		PasswordSettings() {
			super("passwords");
		}

		public boolean getStorage() {
			// Stored as "passwords.protected"; false until it is set.
			return getBoolean("protected", false);
		}

		public void setStorage(boolean protectedByMasterPassword) {
			setBoolean("protected", protectedByMasterPassword);
		}
	}

	/** Stores one external tool. */
	private static final class ToolEntry implements Settings {
		private ToolDefinition tool;

		/**
		 * No-argument constructor used for reading; readSettings then fills in tool.
		 */
		private ToolEntry() {
		}

		ToolEntry(ToolDefinition tool) {
			this.tool = tool;
		}

		@Override
		public void writeSettings(SettingsWriter writer) throws SettingsException {
			writer.writeString("name", tool.getName());
			writer.writeString("description", tool.getDescription());
			writer.writeString("command", tool.getCommand());
			writer.writeList("arguments", tool.getArguments());
			writer.writeBoolean("forCommits", tool.isForCommits());
			writer.writeBoolean("forRefs", tool.isForRefs());
			// The ref scope is a Boolean written as text, e.g. TRUE as "true". A null scope is
			// written as null and reads back as null.
			writer.writeString("refScope", tool.getRefScope() != null ? tool.getRefScope().toString() : null);
		}

		@Override
		public void readSettings(SettingsReader reader) throws SettingsException {
			final List<String> arguments = new ArrayList<>();
			reader.readList("arguments", arguments);
			final String refScope = reader.readString("refScope", null);
			// Missing fields default to an empty name and command, no description, and true for
			// both forCommits and forRefs.
			tool = new ToolDefinition(reader.readString("name", ""), reader.readString("description", null), reader.readString("command", ""), arguments,
			                          reader.readBoolean("forCommits", true), reader.readBoolean("forRefs", true), refScope != null ? Boolean.valueOf(refScope) : null);
		}
	}
}
