/*
 * Lists commits for SquashCommitsDialog as their author date and author name, reading the date
 * format through the owner dialog.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class AuthorshipPanel extends ListEditorPanel
{
    @NotNull
    final SquashCommitsDialog owner;

    AuthorshipPanel(SquashCommitsDialog owner, String label, Composite parent)
    {
        super(label, parent);

        this.owner = owner;
    }

    @NotNull
    protected String formatAuthor(@NotNull CommitListing author)
    {
        // Produces "<formatted author date> - <author name>", with the date format read from the
        // owner's dateFormats on each call.
        String formattedRepr = owner.dateFormats.getDateSettings().getDateFormat().format(author.getAuthorDate()) + " - " + author.getAuthorName();

        return formattedRepr;
    }

    @NotNull
    @Override
    protected String getItemText(@NotNull Object element)
    {
        // Every list element must be a CommitListing, or this cast throws.
        return formatAuthor((CommitListing) element);
    }
}
