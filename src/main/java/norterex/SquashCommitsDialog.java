/*
 * Asks for the message, and optionally the author, of the commit that replaces several selected
 * commits. createDialogArea prefills the message editor from the selected commits. When
 * showAuthorship is set, it also adds an AuthorshipPanel listing the same commits, and both
 * controls report edits through the inherited changeListener. prepareData copies the editor text
 * and the selected commit into fields. getMessage and getAuthor return those copies and stay null
 * until prepareData has run.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.base.gui.GuiFactory;
import com.miratra.base.gui.ParentWindow;

final class SquashCommitsDialog extends DialogBase
{
    @NotNull
    private final CommitMessagePanel messageEditor;
    @NotNull
    private final List selectedCommits;
    private final boolean showAuthorship;

    /**
     * Package-visible so AuthorshipPanel can reach the date settings through its owner reference.
     */
    final DetailOptions dateFormats;

    /**
     * Stays null when showAuthorship is false; it is only created in createDialogArea.
     */
    @Nullable
    private ListEditorPanel authorshipPanel;

    @Nullable
    private String message;

    @Nullable
    private CommitListing author;

    public SquashCommitsDialog(@NotNull List selectedCommits,
        @NotNull CommitMessagePanel messageEditor, boolean showAuthorship,
        @NotNull DetailOptions dateFormats,
        @NotNull ParentWindow parent, @NotNull EdtContext editorContext)
    {
        super(268437616, "Squash multiple commits",
            "The selected commits will be replaced by one squashed commit containing all changes of the individual commits.",
            null, editorContext);

        this.messageEditor = messageEditor;
        // The list is stored by reference and only read in createDialogArea, so its contents at
        // that point decide the prefilled message and the authorship items.
        this.selectedCommits = selectedCommits;
        this.showAuthorship = showAuthorship;
        this.dateFormats = dateFormats;

        setShellTitle("Squash Commits");
        getTitleArea().setTitle("Squash Commits");
        initDialogSize("git.squashCommits", 630, 400, parent);
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull Composite parent)
    {
        Composite panel = GuiFactory.createPanel(parent);

        /*
         * Entry for commit message.
         */
        Control messageControl = messageEditor.createControl(getContext(), panel);

        /*
         * Combined commit message.
         */
        StringBuilder commitMessage = new StringBuilder();
        Set messages = new HashSet();
        // Each element must be a CommitListing. An exact duplicate message is kept once, at its
        // first position, and a newline is added only when the text so far does not already end in
        // one. For example, "Fix\n", "Add", "Fix\n" gives "Fix\nAdd".
        for (Object commit1 : selectedCommits)
        {
            CommitListing commit = (CommitListing) commit1;

            // Use unique commit messages in list order
            String message = commit.getMessage();
            if (!messages.add(message))
            {
                continue;
            }

            if (commitMessage.length() > 0)
            {
                if (commitMessage.charAt(commitMessage.length() - 1) != '\n')
                {
                    commitMessage.append('\n');
                }
            }
            commitMessage.append(message);
        }

        if (showAuthorship)
        {
            authorshipPanel = new AuthorshipPanel(this, "Authorship", panel);
            // The panel gets the full selection, so every commit is offered as an authorship
            // choice even when its message was a duplicate.
            authorshipPanel.setItems(selectedCommits);
        }

        // The prefilled text is set before changeListener is attached, so the prefill itself is
        // not reported as an edit.
        messageEditor.setText(commitMessage.toString());
        messageEditor.addModifyListener(changeListener);
        if (authorshipPanel != null)
        {
            authorshipPanel.addChangeListener(changeListener);
        }

        /*
         * Layout.
         */
        TaskRunnerHandle layout = TaskRunnerHandle.create(panel);
        layout.fillHorizontal();
        layout.fillVertical();
        layout.grabHorizontal();
        layout.grabVertical();
        layout.place(messageControl, 0, 0, 1, 3);
        // Without an authorship panel, the message control is the only child placed.
        if (authorshipPanel != null)
        {
            layout.noGrabVertical();
            layout.alignTop();
            layout.placeAt(authorshipPanel.getControl(), 2, 0);
        }

        return panel;
    }

    @Override
    protected void prepareData()
    {
        // Values are captured before super.prepareData so the getters have them once the base
        // class finishes; the selected item must be a CommitListing for this cast.
        message = messageEditor.getText();
        author = authorshipPanel != null ? (CommitListing) authorshipPanel.getSelectedItem() : null;

        super.prepareData();
    }

    @Nullable
    public String getMessage()
    {
        return message;
    }

    @Nullable
    public CommitListing getAuthor()
    {
        return author;
    }
}
