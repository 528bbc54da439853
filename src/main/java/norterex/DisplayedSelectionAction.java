/*
 * Actions that describe the selected commits as text and show that text in a dialog on the given
 * display. Each factory returns one private variant. Executing any of them casts its argument to a
 * Selection, asks describe for the text and hands it to GuiUtils.runDialog. Most variants build
 * the text through describeAll, which joins the strings describeCommit returns for each commit, so
 * a subclass usually only decides what each commit contributes.
 */
package norterex;

import java.util.List;

import com.miratra.q.gui.GuiUtils;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class DisplayedSelectionAction extends SelectionAction {
    public static ActionBase createPrimaryAction(Selection selection, Display display) {
        return new PrimaryAction(selection, display);
    }

    public static ActionBase createSecondaryAction(Selection selection, Display display) {
        return new SecondaryAction(selection, display);
    }

    public static ActionBase createTertiaryAction(Selection selection, Display display) {
        return new TertiaryAction(selection, display);
    }

    public static @NotNull ActionBase createCheckedAction(@NotNull Selection selection, Display display) {
        return new CheckedAction(selection, display);
    }

    public static @NotNull ActionBase createPairedAction(@NotNull Selection selection, @NotNull Display display) {
        return new PairedAction(selection, display);
    }

    private final Display display;

    /**
     * The constructor is private, so only the nested variants, made through the factories, can
     * extend this class. init() runs after the display is stored.
     */
    private DisplayedSelectionAction(@NotNull Selection selection, Display display) {
        super(selection);

        this.display = display;

        init();
    }

    protected final void showDescription(@NotNull Selection selection) {
        GuiUtils.runDialog(describe(selection), display);
    }

    @Override
    protected boolean isAvailable() {
        // Always available; whether there is anything to show is left to describe.
        return true;
    }

    protected abstract @Nullable String describe(@NotNull Selection selection);

    /**
     * Joins describeCommit over each selection item that has a commit entry and skips the others.
     * A newline goes between parts only when the text so far does not already end in one. For ids
     * a and b the result is a, newline, b, and with no commit entries it is empty.
     */
    protected @Nullable String describeAll(List selection) {
        StringBuilder description = new StringBuilder();

        for (SelectionItem selectionItem : (List<SelectionItem>) selection) {
            CommitEntry entry = selectionItem.getCommitEntry();
            if (entry == null) {
                continue;
            }

            if (description.length() > 0 && description.charAt(description.length() - 1) != '\n') {
                description.append("\n");
            }

            description.append(describeCommit(entry));
        }
        return description.toString();
    }

    protected @NotNull String describeCommit(CommitEntry entry) {
        // The base class contributes nothing per commit, and the variants override this.
        return "";
    }

    @Override
    protected void execute(@NotNull Object value) {
        showDescription((Selection) value);
    }
    /** Properties: id, author, date and message of each selected commit. */
    private static final class PrimaryAction extends SecondaryAction {
        /**
         * Reuses SecondaryAction.describe, so only the block for each commit differs. Each block
         * ends in a newline, so describeAll adds no extra separator after it.
         */
        PrimaryAction(Selection selection, Display display) {
            super(selection, display);
        }

        @Override
        protected @NotNull String describeCommit(CommitEntry entry) {
            return "Commit: " + entry.getId().getHash() + "\nAuthor: " + entry.getAuthor() + "\nDate:   " + entry.getAuthorDate() + "\n\n" + entry.getMessage() + "\n";
        }
    }

    /** The ids of the selected commits, one per line; subclasses describe each commit otherwise. */
    private static class SecondaryAction extends DisplayedSelectionAction {
        SecondaryAction(Selection selection, Display display) {
            super(selection, display);
        }

        @Override
        protected String describe(@NotNull Selection selection) {
            return describeAll(selection.getItems());
        }

        @Override
        protected @NotNull String describeCommit(CommitEntry entry) {
            return entry.getId().getHash();
        }
    }

    /** The subjects of the selected commits, one per line. */
    private static final class TertiaryAction extends SecondaryAction {
        TertiaryAction(Selection selection, Display display) {
            super(selection, display);
        }

        @Override
        protected @NotNull String describeCommit(CommitEntry entry) {
            return entry.getSubject();
        }
    }

    /** Describes a single selected commit only; with more, there is nothing to show. */
    private static final class CheckedAction extends DisplayedSelectionAction {
        CheckedAction(Selection selection, Display display) {
            super(selection, display);
        }

        @Override
        protected String describe(@NotNull Selection selection) {
            // Exactly one item gives its describeAll text, which is empty if that item has no
            // commit entry. Zero or several items give null.
            return selection.getItems().size() == 1 ? describeAll(selection.getItems()) : null;
        }

        @Override
        protected @NotNull String describeCommit(CommitEntry entry) {
            return entry.getDisplayText();
        }
    }

    /** The first two selected commits as a range, older..newer. */
    private static final class PairedAction extends SecondaryAction {
        PairedAction(Selection selection, Display display) {
            super(selection, display);
        }

        @Override
        protected String describe(@NotNull Selection selection) {
            // Splits the id list and puts the second id first, so ids a then b give b..a. Fewer
            // than two ids give null, including an empty selection, whose split yields one empty
            // string. Ids after the second are ignored.
            String[] ids = describeAll(selection.getItems()).split("\n");
            return ids.length < 2 ? null : ids[1] + ".." + ids[0];
        }
    }
}
