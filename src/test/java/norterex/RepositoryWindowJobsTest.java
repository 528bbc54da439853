/*
 * Tests the repository-window actions against real Git repositories made in temporary directories:
 * shortcut and hidden-item settings, submodule lookup and the submodule log, discard and Changes
 * paths, pull, settings export, applying another repository's branch, merge options,
 * pending-change detection and the clone dialog's folder suggestion. Most tests build a one-commit
 * repository with repo and also drive the command-line git through BranchJobsTest.git. The
 * submodule test reuses one StashBlameJobsTest.Host and changes its root and paths between calls,
 * so each lookup sees a different selection.
 */
package norterex;

import static norterex.BranchJobsTest.git;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand.FastForwardMode;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.StoredConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepositoryWindowJobsTest {
	/**
	 * Creates a repository on branch "main", writes a file whose content is its own name plus a
	 * newline, stages everything and commits with a fixed author and committer. The returned Git
	 * therefore holds exactly one commit, and the caller closes it through try-with-resources.
	 */
	private static Git repo(File dir, String file) throws Exception {
		Git git = Git.init().setDirectory(dir).setInitialBranch("main").call();
		Files.writeString(new File(dir, file).toPath(), file + "\n");
		git.add().addFilepattern(".").call();
		git.commit().setMessage("add " + file).setAuthor("T", "t@x").setCommitter("T", "t@x").call();
		return git;
	}

	@Test
	void customizedShortcutsAreKeptInTheSettingsAndGivenToTheMenuItems() {
		Settings3 settings = new Settings3();
		// The stored value combines the SWT command modifier with a character, and it is stored
		// under the action's string id rather than its ActionIds constant.
		RepositoryExtraActions.writeShortcuts(settings, Map.of("deselect-all", org.eclipse.swt.SWT.MOD1 | 'D'));
		// The menu is built from a fresh Settings3, so the accelerator checked below can only come
		// from applyShortcuts reading the other settings object.
		ActionRegistry actions = new MenuFactory(new Settings3()).getActions();
		RepositoryExtraActions.applyShortcuts(actions, RepositoryExtraActions.readShortcuts(settings));
		assertEquals(org.eclipse.swt.SWT.MOD1 | 'D', actions.getItem(ActionIds.DESELECT_ALL).getAcceleratorValue());
		// A key value of zero formats as an empty string.
		assertEquals("", RepositoryExtraActions.format(0));
		// The hidden list reads back in the order it was written.
		RepositoryExtraActions.writeHidden(settings, List.of("merge", "blame"));
		assertEquals(List.of("merge", "blame"), RepositoryExtraActions.readHidden(settings));
	}

	@Test
	void submoduleRowsAndSubmoduleRepositoriesAreFoundWithTheCommitTheParentRecords(@TempDir File dir) throws Exception {
		File sub = new File(dir, "sub-origin");
		File parent = new File(dir, "parent");
		try (Git subGit = repo(sub, "s.txt"); Git parentGit = repo(parent, "a.txt")) {
			// The file protocol is allowed for this one command because newer git refuses to clone
			// a local-path submodule without it.
			git(parent, "-c", "protocol.file.allow=always", "submodule", "add", "-q", sub.getPath(), "lib/sub");
			git(parent, "commit", "-qm", "add sub");
			StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(parent);
			// A path inside lib/sub selects the submodule, so found.path is the submodule's
			// folder, not the file.
			host.paths = List.of("lib/sub/s.txt");
			RepositoryExtraActions.Submodule found = RepositoryExtraActions.submoduleOf(host);
			assertEquals("lib/sub", found.path);
			// Open Submodule Log: SubmoduleUpdateAction's PrepareUpdateTask validates the submodule and reads the commit the parent's HEAD records.
			AppRuntime.init(new MemorySettings());
			SubmoduleUpdateAction log = RepositoryExtraActions.submoduleLog(found, host);
			assertTrue(log.isActionEnabled());
			SubmoduleInfo entry = log.selection.getSubmodule();
			// runCommand runs the task on the test thread with no progress or cancellation, and
			// its result is the prompt that opens the log on the recorded commit.
			OpenLogPrompt prompt = (OpenLogPrompt)new PrepareUpdateTask(log, log.host, log.selection, entry, entry.getCurrentCommit()).runCommand(Progress.NONE, CancelCheck.NONE, host);
			assertEquals(new File(parent, "lib/sub"), prompt.file);
			// The sub-origin had no commits after the submodule was added, so the commit the
			// parent records is that repository's HEAD.
			assertEquals(subGit.getRepository().resolve(Constants.HEAD).name(), prompt.commit.toString());
			host.paths = List.of("a.txt");
			// A path outside every submodule gives null.
			assertNull(RepositoryExtraActions.submoduleOf(host));
			// With the root moved into the submodule and nothing selected, the lookup goes the
			// other way and reports the parent repository.
			host.root = new File(parent, "lib/sub");
			host.paths = List.of();
			assertEquals(parent, RepositoryExtraActions.submoduleOf(host).parent);
			// Discard of a file in the submodule runs in the submodule's repository, whose .git is a file.
			Files.writeString(new File(parent, "lib/sub/s.txt").toPath(), "changed\n");
			// Paths are relative to the submodule's root, not to the parent.
			assertEquals(Map.of("s.txt", "Modified"), LocalChangeActions.changedFiles(host.root, List.of("s.txt")));
			// Selected in the main window of the parent, the Changes view reads the file's change from the submodule's repository.
			StashBlameJobsTest.Host main = new StashBlameJobsTest.Host(parent);
			main.paths = List.of("lib/sub/s.txt");
			LocalChangeActions.ChangesView view = new LocalChangeActions.ChangesView(main, null);
			view.select();
			assertEquals(ChangeType.MODIFIED, ((DetailedItemInfo) view.getSelectedItem()).getStatsDetail());
			// A successful discard returns null here, and the empty map on the next line shows
			// that no change is left.
			assertNull(CommitJobsTest.fileAction(host.root, WorkArea.Action.DISCARD, "s.txt"));
			assertEquals(Map.of(), LocalChangeActions.changedFiles(host.root, List.of()));
			// A submodule not checked out is found by its index entry.
			git(parent, "submodule", "deinit", "-q", "-f", "lib/sub");
			host.root = parent;
			host.paths = List.of("lib/sub");
			assertEquals("lib/sub", RepositoryExtraActions.submoduleOf(host).path);
		}
	}

	@Test
	void pullRunsForTheWholeRepositoryWhenNoUrlIsSelected(@TempDir File dir) throws Exception {
		File origin = new File(dir, "origin");
		File clone = new File(dir, "clone");
		try (Git originGit = repo(origin, "a.txt"); Git cloneGit = Git.cloneRepository().setURI(origin.toURI().toString()).setDirectory(clone).call()) {
			Files.writeString(new File(origin, "b.txt").toPath(), "b\n");
			originGit.add().addFilepattern("b.txt").call();
			originGit.commit().setMessage("b").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			// The runner runs each job at once on the calling thread, so the pull has finished
			// before the assertion.
			Runner inline = (title, job) -> job.run();
			new UrlOperation(RepositoryExtraActions.mergeOptions(clone), org.eclipse.jgit.transport.CredentialsProvider::getDefault, null, null, inline, null, null, null)
					.run(Collections.singleton(new Location(clone)));
			// HEADs are equal only if the pull brought the origin's "b" commit into the clone.
			assertEquals(originGit.getRepository().resolve(Constants.HEAD), cloneGit.getRepository().resolve(Constants.HEAD));
		}
	}

	@Test
	void exportedSettingsHoldTheSettingsFilesAndTheLogSettings(@TempDir File dir) throws Exception {
		File settings = new File(dir, "settings");
		// A file in a subfolder checks that the export keeps relative paths.
		new File(settings, "hgext").mkdirs();
		Files.writeString(new File(settings, "hgext/ext.py").toPath(), "x");
		File zip = new File(dir, "out.zip");
		new ExportSettingsAction(new GraphSettings(), null, new StashBlameJobsTest.Host(null)).export(settings.toPath(), zip);
		try (ZipFile file = new ZipFile(zip)) {
			assertNotNull(file.getEntry("hgext/ext.py"));
			// repository-settings.json is not in the settings folder, so the export must add it
			// from the GraphSettings passed in.
			assertNotNull(file.getEntry("repository-settings.json"));
		}
	}

	@Test
	void applyingChangesMergesTheOtherRepositorysBranch(@TempDir File dir) throws Exception {
		File target = new File(dir, "target");
		File source = new File(dir, "source");
		try (Git targetGit = repo(target, "a.txt"); Git sourceGit = Git.cloneRepository().setURI(target.toURI().toString()).setDirectory(source).call()) {
			// The source is a clone of target with one extra commit, adding f.txt on a new
			// "feature" branch.
			sourceGit.checkout().setCreateBranch(true).setName("feature").call();
			Files.writeString(new File(source, "f.txt").toPath(), "f\n");
			sourceGit.add().addFilepattern("f.txt").call();
			sourceGit.commit().setMessage("feature").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			ChangesApplier.apply(new Location(target), sourceGit.getRepository().resolve(Constants.HEAD), new ChangesApplier.Source(source, "feature"), RepositoryExtraActions.mergeOptions(target),
					RepositoryExtraActions::hasPendingChanges, null, null);
			// apply finishes asynchronously, so the test polls up to 100 times at 100 ms, about 10
			// s, before asserting.
			for (int i = 0; i < 100 && !new File(target, "f.txt").exists(); i++) {
				Thread.sleep(100);
			}
			assertTrue(new File(target, "f.txt").exists());
		}
	}

	@Test
	void mergeOptionsFollowTheRepositoryConfiguration(@TempDir File dir) throws Exception {
		try (Git git = repo(dir, "a.txt")) {
			// With no merge.ff entry the mode is FF.
			assertEquals(FastForwardMode.FF, RepositoryExtraActions.mergeOptions(dir).getFastForwardMode());
			StoredConfig config = git.getRepository().getConfig();
			config.setString("merge", null, "ff", "false");
			// The config is saved to disk because mergeOptions reads it again from the directory.
			config.save();
			assertEquals(FastForwardMode.NO_FF, RepositoryExtraActions.mergeOptions(dir).getFastForwardMode());
		}
	}

	@Test
	void onlyChangesToTrackedFilesArePending(@TempDir File dir) throws Exception {
		try (Git git = repo(dir, "a.txt")) {
			// An untracked file alone does not make changes pending, only an edit to a.txt, which
			// is tracked.
			Files.writeString(new File(dir, "new.txt").toPath(), "x");
			assertFalse(RepositoryExtraActions.hasPendingChanges(dir));
			Files.writeString(new File(dir, "a.txt").toPath(), "changed");
			assertTrue(RepositoryExtraActions.hasPendingChanges(dir));
		}
	}

	@Test
	void cloneOffersTheFolderBelowTheSetupWizardsDefaultRepositoryDirectory(@TempDir File dir) {
		Settings3 settings = new Settings3();
		// Stores dir in the settings, and the dialog below is given
		// settings.getDefaultRepositoryDirectory().
		settings.setString(Texts.getFieldLabel(), dir.getPath());
		StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(dir);
		// The dialog needs a real SWT Display and Shell, and the shell is disposed at the end.
		host.shell = new org.eclipse.swt.widgets.Shell(org.eclipse.swt.widgets.Display.getDefault());
		RemoteActions.register(new ActionRegistry(), host, settings, new RepositoryRegistry());
		org.eclipse.swt.widgets.Composite panel = (org.eclipse.swt.widgets.Composite) new RepositoryWindowActions.CloneDialog(host, null, settings.getDefaultRepositoryDirectory()).createControl(host.shell);
		// Children 1 and 4 are the URL combo and the folder field, so a change in the dialog's
		// control order breaks these casts.
		org.eclipse.swt.widgets.Combo url = (org.eclipse.swt.widgets.Combo) panel.getChildren()[1];
		org.eclipse.swt.widgets.Text folder = (org.eclipse.swt.widgets.Text) panel.getChildren()[4];
		assertEquals(dir.getPath(), folder.getText());
		url.setText("https://host/team/project.git");
		assertEquals(new File(dir, "project").getPath(), folder.getText());
		// Once the folder has been typed by hand, a later URL change leaves it alone.
		folder.setText("/elsewhere");
		url.setText("https://host/team/other.git");
		assertEquals("/elsewhere", folder.getText());
		host.shell.dispose();
	}
}
