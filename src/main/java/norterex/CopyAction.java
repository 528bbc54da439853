/*
 * Copies the selected branches to the clipboard as text, and is enabled only while the selection
 * holds primary or secondary items. The constructor sets the label and shortcut through the
 * superclass, because this class's own setText and setShortcut ignore any later calls.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import com.miratra.q.gui.Accelerator;
import com.miratra.q.gui.Clipboards;
import com.miratra.q.gui.KeyModifier;
import org.jetbrains.annotations.NotNull;

public final class CopyAction extends BaseAction<CurrentEntryProvider> {
    public static final Accelerator copyShortcut;

    public static boolean hasChanges(@NotNull SelectionState state) {
        return state.hasItems() || state.hasSecondaryItems();
    }

    /**
     * Produces one line per entry, primary items first; for example, items "main" and "dev" plus a
     * secondary remote "origin/x" with tag message "v1" give "main\ndev\norigin/x: v1".
     */
    @NotNull
    public static String buildCopyText(SelectionState state) {
        StringBuilder sb = new StringBuilder();
        appendEntries(sb, state.getItems(), false);
        appendEntries(sb, state.getSecondaryItems(), true);
        return sb.toString();
    }

    @Override
    public void setText(String text) {
    }

    @Override
    public void setShortcut(Accelerator accelerator) {
    }

    public CopyAction(CurrentEntryProvider provider, ActionContext context) {
        super(provider, context);
        super.setText("Copy");
        super.setShortcut(copyShortcut);
        this.updateEnabledState();
    }

    @Override
    protected boolean allowsMultipleEntries() {
        return true;
    }

    protected boolean isEnabledFor(@NotNull CurrentEntryProvider provider) {
        return hasChanges(provider.getSelection());
    }

    protected boolean isEnabledForMultiple(@NotNull CurrentEntryProvider provider) {
        return this.isEnabledForEntries(provider);
    }

    protected void copyToClipboard(@NotNull CurrentEntryProvider provider) {
        Clipboards.setText(buildCopyText(provider.getSelection()), context.getClipboard());
    }

    private static void appendEntries(StringBuilder sb, List entries, boolean isSecondary) {
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            BranchItem item = (BranchItem) iterator.next();
            // A newline goes only between entries, also across the two lists, so the text neither
            // starts nor ends with one.
            if (sb.length() > 0) {
                sb.append("\n");
            }

            Branch branch = item.getBranch();
            sb.append(branch.getName());
            // The tag message is appended only for remote branches in the secondary list, and is
            // skipped when null.
            if (isSecondary && branch.isRemote()) {
                String message = item.getTagMessage();
                if (message != null) {
                    sb.append(": ");
                    sb.append(message);
                }
            }
        }
    }

    static {
        copyShortcut = Accelerator.create(KeyModifier.PRIMARY, 67);
    }
}
