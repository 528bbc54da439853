/*
 * Tests for the preferences, the setup wizard, spell checking and some preference pages, run
 * against real settings files and SWT widgets. setUp points the settings directory property at a
 * fresh temporary directory for each test, builds the locations and a SettingsContext, and starts
 * AppRuntime; tearDown clears the property. Window tests get a Host with a new Shell from host()
 * and dispose it at the end. A test that opens a blocking dialog first queues asyncExec runnables;
 * the dialog's event loop runs them, and they find the dialog with top() and click its buttons
 * with press().
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.q.gui.PopupMenuBuilder;

/** Preferences, the setup wizard's hosting page and spell checking as the main window joins them. */
class PreferencesSpellJobsTest {
	/**
	 * A new directory for each test. It holds the settings, stands in for the user's home in the
	 * wizard tests, and holds the dictionaries folder whose files the spell tests read back.
	 */
	@TempDir
	File dir;
	private AppLocations locations;
	private SettingsContext settingsContext;

	@BeforeEach
	void setUp() throws Exception {
		// Set before the locations and settings context are built. tearDown clears it so it does
		// not reach tests that run later in the same JVM.
		System.setProperty("norterex.settingsDir", dir.getPath());
		locations = AppLocations.create("9.0", new File("."));
		settingsContext = newSettingsContext(locations);
		// Sets up the runtime with NoticesJobsTest's fixed time; the wizard tests take their
		// scheduler from AppRuntime.get().
		AppRuntime.init(NoticesJobsTest.NOW);
	}

	@AfterEach
	void tearDown() {
		System.clearProperty("norterex.settingsDir");
	}

	/** A settings context for the locations, without a licence manager, that keeps paths as they are. */
	static SettingsContext newSettingsContext(AppLocations locations) throws Exception {
		// RemoteJobsTest uses this too. Calling it again on the same locations is how the first
		// test stands in for the next program start: the new context can only see the values that
		// were written out.
		return new SettingsContext(new HashSet<>(), locations, null, new VariableMap() {
			@Override
			public String expand(String path) {
				return path;
			}

			@Override
			public String collapse(String path) {
				return path;
			}
		});
	}

	@Test
	void preferencesAreSavedWhenTheDialogReleasesItsModelAndReadAtTheNextStart() throws Exception {
		final PreferencesContext context = new PreferencesContext(settingsContext, locations, null);
		final ModelHolder settings = context.settings().holder();
		final ModelHolder hosting = context.hostInfo().holder();
		context.settings().generalSettings().setBoolean("pushAllTags", true);
		context.hostInfo().getGeneralSettings().setShowWelcomeDialog(false);
		// Releasing both holders is the step under test. The context built below reads only what
		// these releases wrote, so the asserts fail if a release stops saving.
		hosting.release();
		settings.release();

		final SettingsContext next = newSettingsContext(locations);
		assertTrue(next.getSettings().generalSettings().getBoolean("pushAllTags", false));
		assertFalse(PreferencesContext.createHostInfo(next).getGeneralSettings().getShowWelcomeDialog());
		// reopenLastUsedRepositories was never set, so this checks that an untouched hosting
		// option still reads as true after the save and reload.
		assertTrue(PreferencesContext.createHostInfo(next).getGeneralSettings().getReopenLastUsedRepositories());
	}

	/**
	 * Page names in wizard order, so a test can compare the whole page sequence at once.
	 */
	private List<String> wizardPages(ActionController wizard) {
		final List<String> names = new ArrayList<>();
		for (ConfigPage page : wizard.pages) {
			names.add(page.getName());
		}
		return names;
	}

	@Test
	void setupWizardAsksForTheGitUserWhereTheGitConfigLacksOneAndForHostingProvidersAfterTheExecutables() throws Exception {
		// The real home and the cached user email are saved here and put back in the finally
		// block, because the test changes both for the whole JVM.
		final String home = System.getProperty("user.home");
		final String email = AppInfo.getUserInfo();
		// With home moved to the empty temporary directory there is no .gitconfig holding a user,
		// so the wizard adds its Git User page. The page's apply step then writes its .gitconfig
		// to the same place.
		System.setProperty("user.home", dir.getPath());
		try {
			ActionController wizard = new ActionController(null, locations, settingsContext.getSettings(), settingsContext, settingsContext.getWindowState(), AppRuntime.get().getScheduler(), AppInfo2.getInstance(), null, null);
			assertEquals(List.of("License Type", "Git Executable", "Git User", "General", "Hosting Providers"), wizardPages(wizard));
			final Shell shell = new Shell(Display.getDefault());
			// Indices 1 and 3 below depend on the child order of the composite that build returns.
			// Changing that page's layout breaks this test.
			final org.eclipse.swt.widgets.Control[] fields = ((org.eclipse.swt.widgets.Composite) wizard.userPage.build(shell)).getChildren();
			((org.eclipse.swt.widgets.Text) fields[1]).setText("Ann Author");
			((org.eclipse.swt.widgets.Text) fields[3]).setText("ann@example.org");
			// verify runs apply when the input passes. That is what writes the name and email
			// checked below.
			wizard.userPage.verify(wizard.userPage::apply);
			shell.dispose();
			final String config = Files.readString(new File(dir, ".gitconfig").toPath());
			assertTrue(config.contains("name = Ann Author") && config.contains("email = ann@example.org"), config);
			assertEquals("ann@example.org", AppInfo.getEmail());

			// A second wizard, built now that .gitconfig names a user, leaves out the Git User
			// page. The other pages keep their order.
			wizard = new ActionController(null, locations, settingsContext.getSettings(), settingsContext, settingsContext.getWindowState(), AppRuntime.get().getScheduler(), AppInfo2.getInstance(), null, null);
			assertEquals(List.of("License Type", "Git Executable", "General", "Hosting Providers"), wizardPages(wizard));
		}
		finally {
			System.setProperty("user.home", home);
			AppInfo.setUserEmail(email);
		}
	}

	@Test
	void anAccountAddedOnTheWizardsHostingPageFinishesTheWizard() {
		final String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.getPath());
		try {
			settingsContext.getSettings().getGitSettings().setGitExe(new File("/usr/bin/git"));
			// A stub with no shell that is never busy and accepts no listeners, enough for the
			// wizard to be shown with no main window.
			final ActionController wizard = new ActionController(null, locations, settingsContext.getSettings(), settingsContext, settingsContext.getWindowState(), AppRuntime.get().getScheduler(), AppInfo2.getInstance(), null, new EdtContext() {
				public Shell getShell() {
					return null;
				}

				public boolean isBusy() {
					return false;
				}

				public boolean addListener(DialogHandle listener) {
					return false;
				}

				public void removeListener(DialogHandle listener) {
				}
			});
			// Queued before show(), so it runs inside the wizard's event loop. It jumps to the
			// last page (Hosting Providers, by the page order checked above), calls update as an
			// added account would, then closes every shell. show() returning true means the wizard
			// counted that as finished.
			Display.getDefault().asyncExec(() -> {
				wizard.showPage(wizard.pages.get(wizard.pages.size() - 1));
				// what HostingProvidersPage's consumer calls once the account passed its connectivity check
				wizard.update();
				for (Shell open : Display.getDefault().getShells()) {
					open.close();
				}
			});
			assertTrue(wizard.show());
		}
		finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	void dictionariesAreInstalledAndLoadedPerLanguage() throws Exception {
		final File folder = new File(dir, "dictionaries");
		// Writes the bundled dictionaries into the folder. findLanguages then lists what is there,
		// and en_US comes first.
		SpellSupport.install(folder);
		final List<SpellLanguage> languages = SpellSupport.findLanguages(folder);
		assertEquals("en_US", languages.get(0).getName());
		final SpellChecker checker = new SpellChecker(languages, languages.get(0), new File(folder, SpellSupport.USER_WORDS), settingsContext.getSettings().spellCheck());
		assertTrue(checker.isCorrect("commit"));
		assertTrue(checker.isCorrect("changes"));
		assertFalse(checker.isCorrect("recieve"));
		// Suggestions come from the same language: "receive" is offered for the misspelling
		// "recieve".
		assertTrue(checker.suggest("recieve").contains("receive"));
	}

	@Test
	void toolsMenuTogglesSpellCheckingAndOffersSettingsAndDictionary() {
		final StashBlameJobsTest.Host host = host();
		// Builds the Tools menu into a bar on the host shell and returns the registry that holds
		// its actions.
		final ActionRegistry actions = register(host);
		final ActionBase toggle = actions.get(ActionIds.SPELL_CHECK);
		// Starts out checked because the "enabled" key is unset and defaults to true.
		assertTrue(toggle.isChecked());
		toggle.invoke();
		// The toggle writes enabled=false into the spellCheck settings. The checked state then
		// follows that value.
		assertFalse(settingsContext.getSettings().spellCheck().getBoolean("enabled", true));
		assertFalse(toggle.isChecked());
		assertTrue(actions.get(ActionIds.SPELL_SETTINGS).isActionEnabled());
		assertTrue(actions.get(ActionIds.SPELL_DICTIONARY).isActionEnabled());
		assertTrue(actions.get(ActionIds.PREFERENCES).isActionEnabled());
		host.shell.dispose();
	}

	@Test
	void suggestionsMenuReplacesAMisspeltWordAndAddsWordsToTheDictionary() throws Exception {
		final StashBlameJobsTest.Host host = host();
		final SpellSupport spell = spell(host.shell);
		final StyledText text = new StyledText(host.shell, SWT.MULTI);
		final SpellTextTarget target = SpellSupport.attach(text, host);
		// Offsets: "Fix" 0–2, "chnage" 4–9, "of" 11–12, "readme" 14–19. "chnage" and "readme" are
		// unknown words, which gives the two style ranges.
		text.setText("Fix chnage of readme");
		assertEquals(2, text.getStyleRanges().length);
		// Offset 1 falls in "Fix", a correct word, so it has no range.
		assertNull(target.getRangeAt(1));

		final PopupMenuBuilder menu = new PopupMenuBuilder(new Menu(host.shell, SWT.POP_UP));
		// Offset 5 lies inside "chnage", so the menu holds its suggestions and the entry that adds
		// it to the dictionary.
		SpellMenus.buildSuggestionMenu(5, target, spell, menu, host);
		final List<String> labels = labels(menu.getControl());
		assertTrue(labels.contains("change"), labels.toString());
		assertTrue(labels.contains("Add 'chnage' to Dictionary"), labels.toString());
		select(menu.getControl(), "change");
		assertEquals("Fix change of readme", text.getText());

		// Tools > User Dictionary: a word typed there stays a word of its own when the menu adds the next one
		host.shell.getDisplay().asyncExec(() -> {
			final Shell prompt = top(host.shell.getDisplay());
			((org.eclipse.swt.widgets.Text) prompt.getChildren()[2]).setText("jgit");
			press(prompt, "OK");
		});
		spell.getDictionaryNavigator().open(host);
		final PopupMenuBuilder second = new PopupMenuBuilder(new Menu(host.shell, SWT.POP_UP));
		// Offset 17 lies inside "readme", which is still marked because "jgit" was the only word
		// added.
		SpellMenus.buildSuggestionMenu(17, target, spell, second, host);
		select(second.getControl(), "Add 'readme' to Dictionary");
		assertEquals(0, text.getStyleRanges().length);
		// The user words file keeps one word per line. The word typed in the dialog and the word
		// added from the menu stay separate lines, in the order they were added.
		assertEquals(List.of("jgit", "readme"), Files.readAllLines(new File(dir, "dictionaries/" + SpellSupport.USER_WORDS).toPath()));
		host.shell.dispose();
	}

	@Test
	void aLanguagePickedFromTheSuggestionsMenuStaysAfterTheDictionariesAreLoadedAgain() throws Exception {
		final File folder = new File(dir, "dictionaries");
		SpellSupport.install(folder);
		// A word list with its count on the first line and no affix file. It shows up as the
		// language "words" in the suggestions menu.
		Files.writeString(new File(folder, "words.dic").toPath(), "2\nquorbel\nxylofant\n");
		final StashBlameJobsTest.Host host = host();
		final SpellSupport spell = spell(host.shell);
		final StyledText text = new StyledText(host.shell, SWT.MULTI);
		final SpellTextTarget target = SpellSupport.attach(text, host);
		text.setText("quorbel xylofant");
		// Both words are unknown to the default language, so both are marked.
		assertEquals(2, text.getStyleRanges().length);

		final PopupMenuBuilder menu = new PopupMenuBuilder(new Menu(host.shell, SWT.POP_UP));
		SpellMenus.buildSuggestionMenu(0, target, spell, menu, host);
		// The Languages submenu is found by the position of its label among the item texts.
		final MenuItem languages = menu.getControl().getItems()[labels(menu.getControl()).indexOf("Languages")];
		select(languages.getMenu(), "words");
		assertEquals(0, text.getStyleRanges().length);
		// the dictionaries are loaded again, as after Tools > User Dictionary or in the next window
		spell.reset();
		target.recheck();
		assertEquals(0, text.getStyleRanges().length);
		// A newly built SpellSupport, as a new window would make, also uses the chosen language.
		assertTrue(spell(host.shell).getChecker().isCorrect("xylofant"));
		host.shell.dispose();
	}

	@Test
	void wordsInCapitalsAndTextsWhileSpellCheckingIsOffAreNotMarked() {
		final StashBlameJobsTest.Host host = host();
		final SpellSupport spell = spell(host.shell);
		final StyledText text = new StyledText(host.shell, SWT.MULTI);
		SpellSupport.attach(text, host);
		// "HTTPX" is all capitals and is skipped, so no range. The misspelling "speling" below is
		// marked.
		text.setText("Update HTTPX handling");
		assertEquals(0, text.getStyleRanges().length);
		text.setText("Update the speling");
		assertEquals(1, text.getStyleRanges().length);
		// Turning checking off removes existing marks as well as stopping new ones.
		// supplySpellCheck then gives null.
		spell.getSpellToggle().getAction().invoke();
		assertEquals(0, text.getStyleRanges().length);
		assertNull(spell.supplySpellCheck());
		host.shell.dispose();
	}

	@Test
	void aDictionaryWithoutAffixFileIsReadAsPlainWordsAndAMissingOneFails() throws Exception {
		final File words = new File(dir, "words.dic");
		Files.writeString(words.toPath(), "2\nnorterex\njgit\n");
		final SpellLanguage plain = new SpellLanguage("words", words);
		// With no affix file next to it, the .dic file is read as a list of plain words.
		assertTrue(new SpellChecker(List.of(plain), plain, null, settingsContext.getSettings().spellCheck()).isCorrect("jgit"));
		final SpellLanguage missing = new SpellLanguage("xx", new File(dir, "xx.dic"));
		// The constructor fails on a dictionary file that does not exist. No checker is returned.
		assertThrows(FileNotFoundException.class, () -> new SpellChecker(List.of(missing), missing, null, settingsContext.getSettings().spellCheck()));
	}

	@Test
	void settingsChangesReachTheListenersOfTheKeysBelow() {
		final PreferencesContext context = new PreferencesContext(settingsContext, locations, null);
		final Set<String> heard = new HashSet<>();
		// Listeners on keys below the changed key, and on the key itself, are called.
		// "settings.preferencesOther" starts with the same text but is not below it and is not
		// called, so matching goes by key segment, not by string prefix.
		context.getListeners().register("settings.preferences.textcomponents", changed -> heard.add("text"));
		context.getListeners().register("settings.preferencesOther", changed -> heard.add("other"));
		// An open Log window's listeners (its graph model's ChangeHandler, its menus) hear them too.
		final LogWindowContext log = new LogWindowContext(new File("."), RepoPath.ROOT);
		// The Log window's branch filter is registered for the directory only while the change is
		// sent, then unregistered so no state is left behind.
		log.getBranchFilter().register(new File("."), null);
		log.getSettings().register("settings.preferences", changed -> heard.add("log"));
		context.settingsChanged("settings.preferences");
		log.getBranchFilter().unregister(new File("."), null);
		assertEquals(Set.of("text", "log"), heard);
	}

	@Test
	void backgroundCommandsPageTurnsTheBackgroundFetchOnAndOff() {
		// Background fetch and remote-change detection are one setting seen two ways. Clearing one
		// clears the other, and enabling one sets the other.
		final Settings3 settings = settingsContext.getSettings();
		settings.generalSettings().setDetectRemoteChanges(false);
		assertFalse(settings.getBackgroundFetchSettings().isEnabled());
		settings.getBackgroundFetchSettings().setBackgroundFetchEnabled(true);
		assertTrue(settings.generalSettings().isDetectRemoteChanges());
	}

	@Test
	void executablesPagePathIsTheGitTheProgramRunsUntilItIsCleared() throws Exception {
		final GitSettings2 git = settingsContext.getSettings().getGitSettings();
		// Makes these Git settings the ones whose configured() value the executors read below.
		git.makeCurrent();
		final File configured = new File(dir, "git");
		// A shell script that passes its arguments on to git. It is a different file from any git
		// found on the PATH, so the asserts can tell which executable the executors chose.
		Files.writeString(configured.toPath(), "#!/bin/sh\nexec git \"$@\"\n");
		assertTrue(configured.setExecutable(true));
		try {
			git.setGitExe(configured);
			assertEquals(configured, GitSettings2.configured());
			assertEquals(configured, RewriteActions.createExecutor().getExecutable());
			assertEquals(configured, LocalChangeActions.executor().getExecutable());
		}
		finally {
			// Clearing the path in finally keeps the script from staying configured if an assert
			// fails. The check after the block shows that executors made after clearing no longer
			// use it.
			git.setGitExe(null);
		}
		assertFalse(configured.equals(LocalChangeActions.executor().getExecutable()));
	}

	@Test
	void startupInfoIsNotShownAgainOnceConfirmed() {
		final Settings3 settings = settingsContext.getSettings();
		assertFalse(settings.isStartupInfoConfirmed());
		settings.setStartupInfoConfirmed(true);
		assertFalse(settings.isStartupInfoRequired());
		// Once the info is confirmed, showIfNeeded returns true.
		assertTrue(StartupDialog.showIfNeeded(settings));
	}

	@Test
	void backgroundCommandsPageShowsTheFetchOptionsBesideTheFetchButton() {
		final StashBlameJobsTest.Host host = host();
		final org.eclipse.swt.widgets.Composite page = (org.eclipse.swt.widgets.Composite)new BackgroundCommandsPanel().createControl(host.shell);
		// A fixed size gives stable bounds. In the asserts below, the "Closed" option begins right
		// of the Fetch control and above its bottom edge, that is, on the same row, and the
		// options below it line up at the same x.
		page.setSize(600, 500);
		page.layout(true, true);
		final org.eclipse.swt.graphics.Rectangle fetch = find(page, "Fetch").getBounds();
		final org.eclipse.swt.graphics.Rectangle closed = find(page, "Closed 'favorite' repositories").getBounds();
		final org.eclipse.swt.graphics.Rectangle idle = find(page, "Open repositories when idle").getBounds();
		final org.eclipse.swt.graphics.Rectangle gc = find(page, "Periodically invoke Git's garbage collection when idle").getBounds();
		assertTrue(closed.x >= fetch.x + fetch.width && closed.y < fetch.y + fetch.height, closed + " " + fetch);
		assertEquals(closed.x, idle.x);
		// The garbage-collection option must still fall within the first 250 of the page's 500
		// pixels.
		assertTrue(idle.y >= closed.y + closed.height && gc.y > idle.y && gc.y < 250, idle + " " + gc);
		host.shell.dispose();
	}

	@Test
	void executablesPageLinesUpPathsAndHintsAndTheWizardHidesTheOtherTools() {
		final StashBlameJobsTest.Host host = host();
		final org.eclipse.swt.widgets.Composite page = new org.eclipse.swt.widgets.Composite(host.shell, SWT.NONE);
		final ExecutablePathsPanel paths = new ExecutablePathsPanel();
		// The listener passed in ignores events, because only the layout is checked here.
		paths.createControl("Executables", host, event -> {
		}, page);
		page.setSize(700, 500);
		page.layout(true, true);
		final org.eclipse.swt.widgets.Control gitText = paths.getGitField().getTextControl();
		final org.eclipse.swt.widgets.Control gitLabel = find(page, "Git executable:");
		assertTrue(gitLabel.getBounds().x + gitLabel.getBounds().width <= gitText.getBounds().x);
		for (org.eclipse.swt.widgets.Control child : page.getChildren()) {
			if (child instanceof org.eclipse.swt.widgets.Link) {
				assertEquals(gitText.getBounds().x, child.getBounds().x);
			}
		}
		// The Mercurial path field and its label are built but hidden.
		assertFalse(paths.getHgField().getTextControl().getVisible());
		assertFalse(find(page, "Mercurial executable:").getVisible());
		host.shell.dispose();
	}

	@Test
	void placeTakesTheColumnFirst() {
		final StashBlameJobsTest.Host host = host();
		final org.eclipse.swt.widgets.Composite panel = new org.eclipse.swt.widgets.Composite(host.shell, SWT.NONE);
		// A grid with rows fixed, fill and fixed, and one fill column. place takes the column
		// before the row.
		final TaskRunnerHandle layout = TaskRunnerHandle.create(panel, true);
		layout.addFixedRow();
		layout.addFillRow();
		layout.addFixedRow();
		layout.addFillColumn();
		final org.eclipse.swt.widgets.Label[] labels = new org.eclipse.swt.widgets.Label[3];
		for (int row = 0; row < 3; row++) {
			labels[row] = new org.eclipse.swt.widgets.Label(panel, SWT.NONE);
			labels[row].setText("row " + row);
			// Every label goes into column 0, one row each. If place took row first, all three
			// would land in row 0.
			layout.place(labels[row], 0, row);
		}
		panel.setSize(300, 300);
		panel.layout();
		assertEquals(labels[0].getBounds().x, labels[2].getBounds().x);
		assertTrue(labels[0].getBounds().y < labels[1].getBounds().y && labels[1].getBounds().y < labels[2].getBounds().y);
		// The fill row takes the spare height of the 300-pixel panel, which pushes the last fixed
		// row past 250.
		assertTrue(labels[2].getBounds().y > 250);
		host.shell.dispose();
	}

	@Test
	void builtInTextEditorsOptionsReachTheChangesViewAndTheCommitMessageAfterOk() {
		final StashBlameJobsTest.Host host = host();
		final PreferencesContext context = new PreferencesContext(settingsContext, locations, host);
		// Built on the preferences context's listeners, so the message text attached below hears
		// settingsChanged.
		new SpellSupport(new MenuFactory(settingsContext.getSettings()), settingsContext.getSettings(), new File(dir, "dictionaries"), host.shell.getDisplay(), context.getListeners(), edtContext -> {
		}, ArrayList::new);
		final StyledText message = new StyledText(host.shell, SWT.MULTI);
		SpellSupport.attach(message, host);
		final org.eclipse.swt.widgets.Table status = new org.eclipse.swt.widgets.Table(host.shell, SWT.NONE);
		// Creating the changes view sets up what LocalChangeActions.register needs for its view
		// toggles.
		LocalChangeActions.createChangesView(host, host.shell, status, settingsContext);
		final ActionRegistry actions = new ActionRegistry();
		LocalChangeActions.register(actions, host);
		assertTrue(actions.get(ActionIds.SHOW_LINE_NUMBERS).isChecked());
		assertFalse(actions.get(ActionIds.WRAP_LINES).isChecked());

		final SettingsStore editors = settingsContext.getSettings().builtInEditors();
		editors.setString("tabSize", "8");
		editors.setBoolean("showLineNumbers", false);
		editors.setBoolean("wrapLines", true);
		editors.setBoolean("showWhitespace", true);
		// as PreferencesDialogCallback does on OK
		context.settingsChanged("settings.preferences");
		assertEquals(8, message.getTabs());
		assertFalse(actions.get(ActionIds.SHOW_LINE_NUMBERS).isChecked());
		assertTrue(actions.get(ActionIds.WRAP_LINES).isChecked());
		assertTrue(actions.get(ActionIds.SHOW_WHITESPACE).isChecked());
		host.shell.dispose();
	}

	@Test
	void cancelAfterAFailedOkLeavesTheSettingsAsTheyWere() {
		final StashBlameJobsTest.Host host = host();
		final Settings3 settings = settingsContext.getSettings();
		// An executable that is not Git, so pressing OK brings up a warning that the Git
		// executable could not be checked.
		final File notGit = new File("/bin/true");
		settings.getGitSettings().setGitExe(notGit);
		final PreferencesContext context = new PreferencesContext(settingsContext, locations, host);
		final Display display = host.shell.getDisplay();
		// Runs inside openPreferences' dialog loop. The inner runnable is queued before OK is
		// pressed. OK opens the warning in a modal loop of its own, so the inner runnable runs
		// once the warning is up: it cancels the warning, then queues a Cancel for the Preferences
		// dialog.
		display.asyncExec(() -> {
			// the warning that the Git executable could not be verified: Cancel, then Cancel the Preferences
			display.asyncExec(() -> {
				press(top(display), "Cancel");
				display.asyncExec(() -> press(top(display), "Cancel"));
			});
			press(top(display), "OK");
		});
		new PreferencesAction(context).openPreferences(null, ProgressMonitor.of(host));
		// Neither key was written, and the Git path is still the one set before, so the OK that
		// failed saved nothing.
		assertNull(settings.getString("builtInEditors.tabSize", null));
		assertNull(settings.getString("general.pushAllTags", null));
		assertEquals(notGit, settings.getGitSettings().getGitExe());
		host.shell.dispose();
	}

	@Test
	void addHostingProviderOpensOverThePreferencesDialog() {
		final StashBlameJobsTest.Host host = host();
		final PreferencesContext context = new PreferencesContext(settingsContext, locations, host);
		final Display display = host.shell.getDisplay();
		// The arrays carry the shells and captured values out of the runnables to the asserts
		// after openPreferences returns.
		final Shell[] shells = new Shell[2];
		final Object[] add = new Object[2];
		display.asyncExec(() -> {
			shells[0] = top(display);
			// Queued before Add is pressed, so the loop of the Add dialog runs it. It records that
			// dialog's title and parent, cancels it, then queues a Cancel for the Preferences
			// dialog.
			display.asyncExec(() -> {
				shells[1] = top(display);
				add[0] = shells[1].getText().trim();
				add[1] = shells[1].getParent();
				press(shells[1], Images.getCancelLabel());
				display.asyncExec(() -> press(top(display), "Cancel"));
			});
			press(shells[0], Images.withEllipsis("Add"));
		});
		new PreferencesAction(context).openPreferences(PageType.HOSTING_PROVIDERS, ProgressMonitor.of(host));
		// over the main window, a message left the modeless Add dialog blocked by the Preferences
		assertEquals("Add Hosting Provider", add[0]);
		// The Add dialog's parent must be the Preferences shell, not the main window.
		assertSame(shells[0], add[1]);
		host.shell.dispose();
	}

	/** The dialog opened last (no window manager sets an active shell under Xvfb). */
	private static Shell top(Display display) {
		// Shells come in the display's order, so the last visible one wins. The result is null
		// when no shell is visible.
		Shell top = null;
		for (Shell shell : display.getShells()) {
			if (shell.isVisible()) {
				top = shell;
			}
		}
		return top;
	}

	/**
	 * Searches depth-first and sends a Selection event to the first button whose text matches
	 * exactly, which runs its listeners without a real click. Returns false if no button matches.
	 */
	private static boolean press(org.eclipse.swt.widgets.Composite parent, String text) {
		for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
			if (child instanceof org.eclipse.swt.widgets.Button && text.equals(((org.eclipse.swt.widgets.Button)child).getText())) {
				child.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
				return true;
			}
			if (child instanceof org.eclipse.swt.widgets.Composite && press((org.eclipse.swt.widgets.Composite)child, text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks only at direct children of parent and fails the test if no button or label has this
	 * exact text.
	 */
	private static org.eclipse.swt.widgets.Control find(org.eclipse.swt.widgets.Composite parent, String text) {
		for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
			if (child instanceof org.eclipse.swt.widgets.Button && text.equals(((org.eclipse.swt.widgets.Button)child).getText())
					|| child instanceof org.eclipse.swt.widgets.Label && text.equals(((org.eclipse.swt.widgets.Label)child).getText())) {
				return child;
			}
		}
		throw new AssertionError("no " + text);
	}

	private StashBlameJobsTest.Host host() {
		// Each test gets a new shell and disposes it at the end.
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(dir);
		host.shell = new Shell(Display.getDefault());
		return host;
	}

	private ActionRegistry register(StashBlameJobsTest.Host host) {
		final MenuFactory menuFactory = new MenuFactory(settingsContext.getSettings());
		// Registers the Tools actions and builds them into a menu bar on the host shell, with the
		// windows open on that display.
		PreferencesActions.register(menuFactory.getActions(), host, menuFactory, settingsContext, locations).buildMenu(new Menu(host.shell, SWT.BAR), PreferencesActions.openWindows(host.shell.getDisplay()));
		return menuFactory.getActions();
	}

	private SpellSupport spell(Shell shell) {
		// Each call builds a new SpellSupport with a new DependencyTracker, so a second call shows
		// what a new window would load from disk.
		return new SpellSupport(new MenuFactory(settingsContext.getSettings()), settingsContext.getSettings(), new File(dir, "dictionaries"), shell.getDisplay(), new DependencyTracker(), edtContext -> {
		}, ArrayList::new);
	}

	private static List<String> labels(Menu menu) {
		final List<String> labels = new ArrayList<>();
		for (MenuItem item : menu.getItems()) {
			labels.add(item.getText());
		}
		return labels;
	}

	/**
	 * Fires every item with the label and does nothing if there is none. A missing entry only
	 * shows up in later asserts.
	 */
	private static void select(Menu menu, String label) {
		for (MenuItem item : menu.getItems()) {
			if (item.getText().equals(label)) {
				item.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
			}
		}
	}
}
