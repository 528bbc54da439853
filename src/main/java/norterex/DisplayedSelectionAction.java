package norterex;

import java.util.List;

import com.miratra.q.gui.GuiUtils;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Actions that open a dialog describing the selection. The constructor is private, so instances
 * come only from the factory methods below.
 */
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

    private DisplayedSelectionAction(@NotNull Selection selection, Display display) {
        super(selection);

        this.display = display;

        // Runs last so that display is already assigned when initialize runs.
        initialize();
    }

    protected final void showDescription(@NotNull Selection selection) {
        GuiUtils.runDialog(describe(selection), display);
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }

    protected abstract @Nullable String describe(@NotNull Selection selection);

    /**
     * Joins the descriptions of items that have a commit entry, one per line. Items without an
     * entry are skipped, so an empty list or one with no entries yields "".
     */
    protected @Nullable String describeAll(List selection) {
        StringBuilder description = new StringBuilder();

        for (SelectionItem selectionItem : (List<SelectionItem>) selection) {
            CommitEntry entry = selectionItem.getCommitEntry();
            if (entry == null) {
                continue;
            }

            // Adds a newline only between parts, and never after a part that already ends in one.
            if (description.length() > 0 && description.charAt(description.length() - 1) != '\n') {
                description.append("\n");
            }

            description.append(describeCommit(entry));
        }
        return description.toString();
    }

    protected @NotNull String describeCommit(CommitEntry entry) {
        return "";
    }

    @Override
    protected void execute(@NotNull Object value) {
        showDescription((Selection) value);
    }
}
