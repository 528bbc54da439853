/*
 * Tests the commit message view, building fresh objects in each test so that nothing is shared
 * between them. The panel helper subclasses CommitMessagePanel anonymously so that committing is
 * always allowed and no insert actions are created. getMessage returns the given text, so the
 * validator sees only that text.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules of the Commit Message view: its validation, the order and size of the history, Clear History. */
class CommitMessageViewTest {

	/** A message panel whose field holds the given text. */
	private static CommitMessagePanel panel(String text) {
		return new CommitMessagePanel(new Project() { }, CommitJobsTest.NO_WINDOW) {
			protected boolean isCommitAllowed() {
				return true;
			}

			protected List<TextInsertAction> createActions(CommitMessagePanel panel, List<String> warnings) {
				return Collections.emptyList();
			}

			// Whitespace-only text such as "  \n" trims to empty and yields null. Any other text
			// comes back untrimmed.
			public String getMessage() {
				return text.trim().isEmpty() ? null : text;
			}
		};
	}

	@Test
	void blankMessageFailsAndAmendingSaysWhy() throws Exception {
		final EditorEvent event = new EditorEvent() { };
		// Reaching the next line is the check here, since validate reports a failure by throwing.
		new CommitMessageValidator(panel("Fix the parser")).validate(event);
		final ValidationException blank = assertThrows(ValidationException.class, () -> new CommitMessageValidator(panel("  \n")).validate(event));
		assertNull(blank.getMessage());
		final CommitMessagePanel amending = panel("");
		amending.amending = true;
		final ValidationException reason = assertThrows(ValidationException.class, () -> new CommitMessageValidator(amending).validate(event));
		assertTrue(reason.getMessage().startsWith("Enter a commit message"));
	}

	@Test
	void historyIsNewestFirstWithoutRepeatsAndKeepsTwenty() {
		final CommitHistory history = new CommitHistory();
		// The 25 adds keep only the newest 20, messages 25 down to 6. Adding message 10 again
		// moves it to the front instead of storing it twice, so the size stays 20.
		for (int i = 1; i <= 25; i++) {
			history.add("message " + i);
		}
		history.add("message 10");
		final List<String> messages = history.getMessages();
		assertEquals(20, messages.size());
		assertEquals(List.of("message 10", "message 25", "message 24"), messages.subList(0, 3));
		assertEquals(1, Collections.frequency(messages, "message 10"));
		assertFalse(messages.contains("message 5"));
	}

	@Test
	void clearHistoryEmptiesTheStoreAndTellsItsListeners() {
		final HistoryStore store = new HistoryStore(new RootSettingsMap());
		final List<Object> told = new ArrayList<>();
		store.addListener(told::add);
		assertFalse(new ClearHistoryAction(store).isActionEnabled());
		store.setLastMessage("older");
		store.setLastMessage("newer");
		assertEquals(List.of("newer", "older"), store.getHistoryEntries());
		final ClearHistoryAction clear = new ClearHistoryAction(store);
		assertTrue(clear.isActionEnabled());
		clear.invoke();
		assertTrue(store.getHistoryEntries().isEmpty());
		// Only the clear reaches the listener. The two setLastMessage calls add nothing to told,
		// and the one event passed is the store itself.
		assertEquals(List.of(store), told);
	}
}
