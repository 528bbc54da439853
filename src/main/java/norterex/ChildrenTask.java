/*
 * A commit message panel bound to one commit context, deciding validation and whether a commit is
 * allowed, and building the text-insert actions offered for the message. The constructor only
 * stores its arguments, and the actions read them back through their owner reference.
 * createActions puts the log action first, then an optional bug-log action from LogBugsTask.open,
 * then one ConsumeTextTask per item, with a null entry separating the items from the actions
 * before them.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

final class ChildrenTask extends CommitMessagePanel {
    /**
     * When true, getValidationMessage returns null instead of the superclass message.
     */
    final boolean m_isCheckedOut;
    final CommitContext source;
    final String val;
    final BranchEntry remote;
    final SvnConfig auth;
    final String template;
    final EdtContext p;
    final List<GitRepo<String, String>> items;

    /**
     * page is stored as remote and may be null, in which case isCommitAllowed returns false.
     */
    ChildrenTask(CommitRepository repository, EdtContext ec, boolean isCheckedOut, CommitContext source, @Nullable String val, @Nullable BranchEntry page, SvnConfig auth, String template, EdtContext p, List<GitRepo<String, String>> children) {
        super(repository, ec);
        this.m_isCheckedOut = isCheckedOut;
        this.source = source;
        this.val = val;
        this.remote = page;
        this.auth = auth;
        this.template = template;
        this.p = p;
        this.items = children;
    }

    @Nullable
    @Override
    public String getValidationMessage() {
        if (this.m_isCheckedOut) {
            return null;
        }
        return super.getValidationMessage();
    }

    @Override
    protected void installCaretListener(CommitMessageEditor e) {
        super.installCaretListener(e);

        e.setHistory(this.source.getHistory());
        // A non-null val replaces the editor's message after the history is attached; a null val
        // leaves the message untouched.
        if (this.val != null) {
            e.setMessage(this.val);
        }
    }

    @Override
    public boolean isCommitAllowed() {
        return this.remote != null;
    }

    @Override
    protected List<TextInsertAction> createActions(CommitMessagePanel contentPane, List<String> summaries) {
        ServerContext settings = this.source.getSettings();
        // Without server settings, no bug-log action is tried and both parts are null. Otherwise
        // the first part is the action or null, and a non-null second part is added to summaries.
        GitRepo<LogBugsTask, String> jiraResult = (settings != null) ? LogBugsTask.open(this.auth, contentPane, settings, this.template, this.p) : new GitRepo<>(null, null);

        LogBugsTask logBugsTask = jiraResult.getFirst();
        List<TextInsertAction> list = new ArrayList<>();
        // The log action is titled "Log" when a bug-log action follows it, and SELECT_FROM_LOG
        // otherwise.
        list.add(new AddFilesTask(this, Images.title((logBugsTask != null) ? "Log" : TextInsertAction.SELECT_FROM_LOG), contentPane));
        if (logBugsTask != null) {
            list.add(logBugsTask);
        }

        String second = jiraResult.getSecond();
        if (second != null) {
            summaries.add(second);
        }
        // list already holds the log action here, so splitFirst starts true. The single null
        // separator goes before the first item only, and none is added when items is empty.
        boolean splitFirst = list.size() > 0;
        for (GitRepo<String, String> item : this.items) {
            String first = item.getFirst();
            String text = item.getSecond();
            if (splitFirst) {
                list.add(null);
                splitFirst = false;
            }
            list.add(new ConsumeTextTask(this, first, contentPane, text));
        }
        return list;
    }
}
