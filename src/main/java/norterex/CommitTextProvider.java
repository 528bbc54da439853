/*
 * Single text column for the journal table. Each cell's text comes from the page's getCommitText
 * for the row's user data, and the fold-line flag is passed on to the base column.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitTextProvider extends TextColumnBase
{
	CommitTextProvider(JournalTab journalTab, boolean bFoldLine)
	{
		super(bFoldLine);
		this.journalTab = journalTab;
	}

	// Variables
	final JournalTab journalTab;

	@Override
	@NotNull
	protected ColumnValue createColumnValue()
	{
		ColumnValueText text = new ColumnValueText(ColumnStyle.DEFAULT);
		return text;
	}

	protected String getCommitText(@NotNull Object commit)
	{
		String text = this.journalTab.page.getCommitText(commit);
		return text;
	}

	@Override
	protected String getText(@NotNull Object userData)
	{
		String text = getCommitText(userData);
		return text;
	}
}
