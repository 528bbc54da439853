/*
 * Exercises MercurialActions against a real Mercurial repository that repository() rebuilds in a
 * fresh temporary directory before every test. It drives the hg command line through
 * MercurialActions.hg, which returns a command's output as a string. Tests call changePhase and
 * closeHead directly, or reach the actions through an ActionRegistry filled by register with a
 * supplier of selected revisions. They then read the results back with hg log and hg branches.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Log window's Mercurial jobs (MercurialActions): change phase, set phase to draft, close a head. */
class MercurialJobsTest {
	@TempDir
	File dir;

	/** default: 0, 1; feature: 2 (from 0); the working directory at 1. */
	@BeforeEach
	void repository() throws Exception {
		MercurialActions.hg(dir, "init");
		// Gives the repository its own username, so commit works whatever the machine's global
		// Mercurial configuration holds.
		Files.writeString(new File(dir, ".hg/hgrc").toPath(), "[ui]\nusername = Tester <t@x>\n");
		commit("a", "0");
		commit("b", "1");
		MercurialActions.hg(dir, "update", "-q", "-r", "0");
		// Because the working directory is at revision 0, the next commit becomes a second head,
		// on branch feature.
		MercurialActions.hg(dir, "branch", "-q", "feature");
		commit("c", "2");
		// Leaves the working directory on revision 1, the default head, which the close tests
		// compare against.
		MercurialActions.hg(dir, "update", "-q", "-r", "1");
	}

	private void commit(String file, String message) throws Exception {
		Files.writeString(new File(dir, file).toPath(), message);
		MercurialActions.hg(dir, "add", "-q", file);
		MercurialActions.hg(dir, "commit", "-m", message);
	}

	private String phase(String revision) throws Exception {
		return MercurialActions.hg(dir, "log", "-r", revision, "-T", "{phase}");
	}

	@Test
	void changePhaseMovesTheRevisionsForwardAndBack() throws Exception {
		// Making 1 public also makes its ancestor 0 public. Moving 1 back to secret afterwards
		// leaves 0 public.
		MercurialActions.changePhase(dir, "public", "1");
		assertEquals("public", phase("0"));
		assertEquals("public", phase("1"));
		MercurialActions.changePhase(dir, "secret", "1");
		assertEquals("secret", phase("1"));
		assertEquals("public", phase("0"));
	}

	@Test
	void setPhaseToDraftRunsFromTheLogWindowsRegistryOnTheSelection() throws Exception {
		// Makes 2 and its ancestor 0 public, so the draft action has a revision to move back.
		MercurialActions.changePhase(dir, "public", "2");
		ActionRegistry registry = new ActionRegistry();
		MercurialActions.register(registry, dir, () -> List.of("2"));
		ActionBase action = registry.get(LogActionIds.PHASE_OPERATION);
		assertTrue(action.isActionEnabled());
		action.invoke();
		// The invoked action finishes on its own schedule, so the phase is polled up to 100 times
		// at 100 ms, about ten seconds, before asserting.
		for (int i = 0; i < 100 && !phase("2").equals("draft"); i++) {
			Thread.sleep(100);
		}
		assertEquals("draft", phase("2"));
		// Only the selected revision went back to draft; its ancestor keeps the public phase.
		assertEquals("public", phase("0"));
	}

	@Test
	void closeClosesTheHeadAndReturnsToTheWorkingRevision() throws Exception {
		String working = MercurialActions.hg(dir, "log", "-r", ".", "-T", "{node}");
		MercurialActions.closeHead(dir, "feature", "Close branch feature");
		assertEquals(working, MercurialActions.hg(dir, "log", "-r", ".", "-T", "{node}"));
		assertTrue(MercurialActions.hg(dir, "branches", "-c").contains("(closed)"));
		assertEquals("Close branch feature", MercurialActions.hg(dir, "log", "-r", "feature", "-T", "{desc}"));
		// Plain hg branches omits closed branches, so feature must no longer be listed.
		assertFalse(MercurialActions.hg(dir, "branches").contains("feature"));
	}

	@Test
	void closingTheWorkingHeadStaysOnItsClosingCommit() throws Exception {
		MercurialActions.closeHead(dir, ".", "done");
		assertEquals("done", MercurialActions.hg(dir, "log", "-r", ".", "-T", "{desc}"));
		assertEquals("default", MercurialActions.hg(dir, "branch"));
	}

	@Test
	void closeRefusesLocalChangesAndCommitsThatAreNoHead() throws Exception {
		// Revision 0 has the children 1 and 2, so it is no head.
		OperationException notHead = assertThrows(OperationException.class, () -> MercurialActions.closeHead(dir, "0", "x"));
		assertTrue(notHead.getMessage().contains("Only a head"), notHead.getMessage());
		// Changing tracked file a leaves uncommitted changes, and close is refused even for the
		// feature head.
		Files.writeString(new File(dir, "a").toPath(), "changed");
		OperationException changes = assertThrows(OperationException.class, () -> MercurialActions.closeHead(dir, "feature", "x"));
		assertTrue(changes.getMessage().contains("local changes"), changes.getMessage());
		assertFalse(MercurialActions.hg(dir, "branches", "-c").contains("(closed)"));
	}

	@Test
	void hgErrorsCarryItsMessageAndTheActionsApplyToMercurialRepositoriesOnly() throws Exception {
		OperationException unknown = assertThrows(OperationException.class, () -> MercurialActions.changePhase(dir, "draft", "nosuch"));
		assertTrue(unknown.getDetails().contains("unknown revision"), unknown.getDetails());
		ActionRegistry registry = new ActionRegistry();
		File plain = new File(dir, "plain");
		assertTrue(plain.mkdir());
		// plain sits inside the Mercurial working directory but has no .hg of its own, and both
		// actions must be disabled for it.
		MercurialActions.register(registry, plain, List::of);
		assertFalse(registry.get(LogActionIds.CLOSE).isActionEnabled());
		assertFalse(registry.get(LogActionIds.CHANGE_PHASE).isActionEnabled());
	}
}
