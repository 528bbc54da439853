/*
 * Runs external tools through the real SWT menus of the main window and through ToolRunner
 * directly. setUp points the settings directory property at a temporary folder and creates a JGit
 * repository with one commit on main plus a feature branch. It wraps that repository in a Host
 * whose shell, titled Main, is the parent of every menu, and tearDown disposes that shell unless a
 * test already has. Menu tests build the bar with buildBar and fire Show and Selection events by
 * hand. They then call waitFor, which keeps the display's event loop running until the tool's
 * output file appears in the repository. The remaining tests check ToolEnvironment variables,
 * argument splitting, placeholder expansion, exit status and menu scope without running a menu.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Run external tool as the main window joins it: Tools menu, ref context menu, Window menu; then the rules tools run by. */
class ExternalToolsJobsTest {
	/**
	 * A new folder is made for each test, and it holds both the settings folder and the
	 * repository.
	 */
	@TempDir
	File dir;
	private File repo;
	private AppLocations locations;
	private SettingsContext settingsContext;
	/**
	 * The paths list serves as the selected files for the tools, and the shell is the parent of
	 * all menus.
	 */
	private StashBlameJobsTest.Host host;

	@BeforeEach
	void setUp() throws Exception {
		// The property is set before the locations and settings context are created, and tearDown
		// clears it.
		System.setProperty("norterex.settingsDir", new File(dir, "settings").getPath());
		locations = AppLocations.create("9.0", new File("."));
		settingsContext = PreferencesSpellJobsTest.newSettingsContext(locations);
		AppRuntime.init(NoticesJobsTest.NOW);
		repo = new File(dir, "repo");
		// The file name contains a space so that the tests can check that a path reaches a tool as
		// one argument.
		try (Git git = Git.init().setDirectory(repo).setInitialBranch("main").call()) {
			Files.writeString(new File(repo, "a b.txt").toPath(), "a\n");
			git.add().addFilepattern(".").call();
			git.commit().setMessage("first").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			// At this point feature points at the first commit. The ref menu test reads that
			// commit's subject, and the resolve test makes the two branches diverge.
			git.branchCreate().setName("feature").call();
		}
		host = new StashBlameJobsTest.Host(repo);
		// SWT widgets must be created on the display's thread, and Display.getDefault gives the
		// display for this thread.
		host.shell = new Shell(Display.getDefault());
		host.shell.setText("Main");
	}

	@AfterEach
	void tearDown() {
		System.clearProperty("norterex.settingsDir");
		if (!host.shell.isDisposed()) {
			host.shell.dispose();
		}
	}

	@Test
	void toolsMenuRunsAToolOfThePreferencesForTheSelectedFiles() throws Exception {
		// The trailing sh fills $0 of the sh -c script, so the expanded paths start at $1. printf
		// then writes each argument followed by a bar, so one path with a space gives "a b.txt|",
		// while a wrongly split path would give two bars.
		tool("List", "sh", "-c 'printf \"%s|\" \"$@\" > out.txt' sh ${paths}");
		host.paths.add("a b.txt");
		final Menu tools = cascade(buildBar(), "Tools");
		// Items are looked up only after a Show event has been sent to the menu.
		tools.notifyListeners(SWT.Show, new Event());
		final MenuItem item = item(tools, "List");
		assertTrue(item.isEnabled());
		item.notifyListeners(SWT.Selection, new Event());
		assertEquals("a b.txt|", waitFor(new File(repo, "out.txt")));
		// Built-in entries such as Check Spelling remain next to the configured tool.
		assertTrue(item(tools, "Check Spelling") != null);
	}

	@Test
	void refContextMenuRunsAToolForTheRef() throws Exception {
		// The double quotes keep the whole script as one argument, with ${ref} inside it. The tool
		// action below supplies refs/heads/feature, whose tip commit has the subject "first".
		tool("Subject", "sh", "-c \"git log -1 --format=%s ${ref} > ref.txt\"");
		final MenuFactory menuFactory = new MenuFactory(settingsContext.getSettings());
		PreferencesActions.register(menuFactory.getActions(), host, menuFactory, settingsContext, locations);
		// nothing() answers null for every action id, so the menu holds only the tool items and
		// whatever LogMenuActions supplies.
		final RefContextMenu refMenu = new RefContextMenu(nothing(), PreferencesActions.tools(), new LogMenuActions() {
			public MenuAction createToolAction(ToolDefinition tool) {
				return PreferencesActions.createToolAction(tool, host, repo, null, "refs/heads/feature");
			}

			public List<MenuAction> getMoveToActions() {
				return new ArrayList<>();
			}
		});
		final Menu menu = new Menu(host.shell, SWT.POP_UP);
		refMenu.fill(menu, null);
		// Tool labels in the context menus begin with a space, so the lookup text includes it.
		item(menu, " Subject").notifyListeners(SWT.Selection, new Event());
		assertEquals("first", waitFor(new File(repo, "ref.txt")).trim());
	}

	@Test
	void resolveRunsTheConflictSolverOfTheEditorSettingsOnTheConflicts() throws Exception {
		try (Git git = Git.open(repo)) {
			// This commits a different line to the same file on feature and then on main. Merging
			// feature into main, which is checked out last, therefore leaves "a b.txt" in
			// conflict.
			for (String branch : new String[] {"feature", "main"}) {
				git.checkout().setName(branch).call();
				Files.writeString(new File(repo, "a b.txt").toPath(), branch + "\n");
				git.commit().setAll(true).setMessage(branch).setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			}
			git.merge().include(git.getRepository().resolve("feature")).call();
		}
		AppServices.init(settingsContext);
		// The solver writes $0, which is filled from "$MERGED", into solved.txt. The expected "a
		// b.txt" shows that it receives the conflicted path relative to the repository.
		settingsContext.getSettings().conflictSolver().setString("command", "sh -c 'echo \"$0\" > solved.txt' \"$MERGED\"");
		// The solver comes before the preferred side (which, without it, would resolve without asking).
		settingsContext.getSettings().generalSettings().conflictOptions().setString("preference", ConflictPreference.PREFER_CURRENT.name());
		// The bar is built and thrown away, because this test needs only the registration that
		// building it performs.
		buildBar();
		final ActionRegistry actions = new ActionRegistry();
		LocalChangeActions.register(actions, host);
		actions.get(ActionIds.RESOLVE).invoke();
		assertEquals("a b.txt", waitFor(new File(repo, "solved.txt")).trim());
	}

	@Test
	void windowMenuListsTheOpenWindows() {
		// A second visible shell is another open window. Each Show rebuilds the Window menu's
		// items, so once this shell is disposed the next Show drops its entry.
		final Shell log = new Shell(Display.getDefault());
		log.setText("Log - repo");
		log.setVisible(true);
		host.shell.setVisible(true);
		final Menu window = cascade(buildBar(), "Window");
		window.notifyListeners(SWT.Show, new Event());
		assertTrue(item(window, "Main") != null);
		assertTrue(item(window, "Log - repo") != null);
		log.dispose();
		window.notifyListeners(SWT.Show, new Event());
		assertNull(item(window, "Log - repo"));
	}

	@Test
	void toolVariablesComeFromTheExecutablesOfTheSettings() {
		final Settings3 settings = settingsContext.getSettings();
		// gitDir is two levels above the executable, so /opt/git/bin/git gives /opt/git.
		settings.gitSettings().setGitExe(new File("/opt/git/bin/git"));
		// A bare relative name still yields an hg entry whose file name is "hg", but it yields no
		// hgDir entry.
		settings.hgSettings().setExecutable(new File("hg"));
		final Map environment = new ToolEnvironment(settings, locations).buildEnvironment();
		assertEquals(new File("/opt/git/bin/git").getAbsolutePath(), environment.get("git"));
		assertEquals(new File("/opt/git").getAbsolutePath(), environment.get("gitDir"));
		assertEquals("hg", new File((String)environment.get("hg")).getName());
		assertFalse(environment.containsKey("hgDir"));
		assertTrue(environment.containsKey("norteRexDir"));
		// keys() reports five variable names.
		assertEquals(5, new ToolEnvironment(settings, locations).keys().size());

		final ToolRunner runner = runner(settings, "${git}", "--git-dir=${gitDir}/x", "${commit}", "${ref}", "${unknown}");
		// The first argument fills ${commit} with "abc123". ${ref} has no value here and expands
		// to an empty string, while an unknown placeholder such as ${unknown} is kept as written.
		runner.prepare("abc123", null, Collections.emptyList(), null, null, null);
		assertEquals(List.of(new File("/opt/git/bin/git").getAbsolutePath(), "--git-dir=" + new File("/opt/git").getAbsolutePath() + "/x", "abc123", "", "${unknown}"), runner.getCommand());
	}

	@Test
	void aMissingOrFailingToolIsNotASuccess() {
		// run() returns false both for a program that cannot be started and for one that exits
		// with status 3. Only exit status 0 gives true.
		final ToolRunner missing = runner(settingsContext.getSettings(), "no-such-tool-xyz");
		missing.prepare(null, null, Collections.emptyList(), null, null, null);
		assertFalse(missing.run());
		final ToolRunner failing = runner(settingsContext.getSettings(), "sh", "-c", "exit 3");
		failing.prepare(null, null, Collections.emptyList(), null, null, null);
		assertFalse(failing.run());
		final ToolRunner working = runner(settingsContext.getSettings(), "sh", "-c", "exit 0");
		working.prepare(null, null, Collections.emptyList(), null, null, null);
		assertTrue(working.run());
		// The error dialogs are left out with the closed window.
		host.shell.dispose();
	}

	@Test
	void quotedArgumentsKeepTheirWhiteSpaceAndPathsStaySeparate() {
		// Runs of unquoted blanks separate arguments. Double or single quotes keep inner blanks
		// and the other kind of quote, and "" survives as an empty argument.
		final List<String> arguments = ToolRunner.splitArguments("-c  \"echo a  b\" 'say \"hi\"' ${paths} \"\"");
		assertEquals(List.of("-c", "echo a  b", "say \"hi\"", "${paths}", ""), arguments);
		// joinArguments quotes where needed, so splitting its output gives back the same list.
		assertEquals(arguments, ToolRunner.splitArguments(ToolRunner.joinArguments(arguments)));

		host.paths.add("a b.txt");
		host.paths.add("c.txt");
		// Standing alone, ${paths} becomes one argument per path. Inside a longer argument it is
		// replaced by the paths joined with single spaces, as in all=a b.txt c.txt.
		final ToolRunner runner = runner(settingsContext.getSettings(), "tool", "${paths}", "all=${paths}");
		runner.prepare(null, null, Collections.emptyList(), null, null, null);
		assertEquals(List.of("tool", "a b.txt", "c.txt", "all=a b.txt c.txt"), runner.getCommand());
	}

	@Test
	void commitAndRefMenusOfferToolsByTheirScope() {
		// The two booleans and the last Boolean decide where a tool is listed. The commit menu
		// shows the commit tool plus the ref tools whose Boolean is FALSE or null. The ref menu
		// shows only the ref tools whose Boolean is TRUE or null.
		final List<ToolDefinition> tools = List.of(new ToolDefinition("Commits", null, "x", List.of(), true, false, null),
				new ToolDefinition("Refs only", null, "x", List.of(), false, true, Boolean.TRUE),
				new ToolDefinition("Refs in commits", null, "x", List.of(), false, true, Boolean.FALSE),
				new ToolDefinition("Refs anywhere", null, "x", List.of(), false, true, null));
		final LogMenuActions actions = new LogMenuActions() {
			public MenuAction createToolAction(ToolDefinition tool) {
				return new MenuAction(tool.getName()) {
					@Override
					protected void perform() {
					}
				};
			}

			public List<MenuAction> getMoveToActions() {
				return new ArrayList<>();
			}
		};
		final Menu commit = new Menu(host.shell, SWT.POP_UP);
		// The supplier gives the menu this fixed list in place of the tools from the settings.
		new CommitContextMenu(nothing(), () -> tools, actions).fill(commit, null);
		final Menu ref = new Menu(host.shell, SWT.POP_UP);
		new RefContextMenu(nothing(), () -> tools, actions).fill(ref, null);
		assertEquals(List.of(" Commits", " Refs in commits", " Refs anywhere"), labels(commit));
		assertEquals(List.of(" Refs only", " Refs anywhere"), labels(ref));
	}

	/**
	 * This replaces all configured tools with one tool that has both scope flags set to true. Its
	 * arguments are split by the same rules ToolRunner uses.
	 */
	private void tool(String name, String command, String arguments) {
		settingsContext.getSettings().setTools(List.of(new ToolDefinition(name, null, command, ToolRunner.splitArguments(arguments), true, true, null)));
	}

	private Menu buildBar() {
		final MenuFactory menuFactory = new MenuFactory(settingsContext.getSettings());
		final Menu bar = new Menu(host.shell, SWT.BAR);
		// This registers the preference actions for the host and builds them into the bar,
		// together with the windows currently open on the display.
		PreferencesActions.register(menuFactory.getActions(), host, menuFactory, settingsContext, locations).buildMenu(bar, PreferencesActions.openWindows(Display.getDefault()));
		return bar;
	}

	private ToolRunner runner(Settings3 settings, String command, String... arguments) {
		final ToolDefinition tool = new ToolDefinition("Tool", null, command, List.of(arguments), true, true, null);
		// The target ties the runner to the host, to the environment built from the given
		// settings, to the repository as working folder and to the host's paths as the selection.
		return new ToolRunner(tool, null, null, new ToolRunner.Target(host, new ToolEnvironment(settings, locations), repo, host.paths, null, null));
	}

	private static ActionLookup nothing() {
		return new ActionLookup() {
			public ActionBase get(ActionId id) {
				return null;
			}

			public Object getKey(ActionId id) {
				return null;
			}
		};
	}

	private static Menu cascade(Menu bar, String name) {
		return item(bar, name).getMenu();
	}

	private static MenuItem item(Menu menu, String text) {
		for (MenuItem item : menu.getItems()) {
			// In SWT an item's text holds its accelerator after a tab, so everything from the
			// first tab on is stripped and items are matched by label alone.
			if (item.getText().replaceAll("\t.*", "").equals(text)) {
				return item;
			}
		}
		return null;
	}

	private static List<String> labels(Menu menu) {
		final List<String> labels = new ArrayList<>();
		for (MenuItem item : menu.getItems()) {
			// Separators are skipped, so the list holds only the labels of entries.
			if ((item.getStyle() & SWT.SEPARATOR) == 0) {
				labels.add(item.getText());
			}
		}
		return labels;
	}

	/** The file's text once the tool has written it, the display's events running meanwhile. */
	private static String waitFor(File file) throws Exception {
		final Display display = Display.getDefault();
		// The wait is at most ten seconds. After a timeout the method still reads the file, and
		// reading a file that does not exist throws.
		final long end = System.currentTimeMillis() + 10000;
		while (!file.isFile() && System.currentTimeMillis() < end) {
			// readAndDispatch returns false when no event is pending, and only then does the loop
			// sleep.
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		// The file can exist before the tool has finished writing it. A short pause and a final
		// drain of pending events therefore come before the read.
		Thread.sleep(200);
		while (display.readAndDispatch()) {
		}
		return Files.readString(file.toPath());
	}
}
