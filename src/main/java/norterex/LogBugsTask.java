/*
 * Provides the bug-log insert action. The static open resolves connection data and either builds
 * the action around a new session or reports why it could not. prepare lets the session prepare
 * before the action runs. performAction asks the session for bugs, and a BugLogConsumer formats
 * them using the template field and passes the text on.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LogBugsTask extends TextInsertAction {
    private final JiraSession session;
    /**
     * Read by BugLogConsumer; null means the entries are inserted as a plain formatted list.
     */
    final String template;

    /**
     * The first part of the result is the action or null. The second part is the message from
     * JiraAuth.resolve when no connection was resolved, and null otherwise. With a null page, both
     * parts are null and JiraAuth is not consulted.
     */
    @NotNull
    public static GitRepo<LogBugsTask, String> open(@Nullable SvnConfig c, @NotNull CommitMessagePanel contentPane, @Nullable ServerContext page, @Nullable String val, @NotNull EdtContext ec) {
        //noinspection ConstantConditions
        if (contentPane == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (ec == null) {
            throw new IllegalArgumentException("Argument " + "4" + " for @NotNull parameter must not be null");
        }
        if (page == null) {
            GitRepo<LogBugsTask, String> empty = new GitRepo<>(null, null);
            if (empty == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }
            return empty;
        }
        GitRepo<JiraConnection, String> authResult = JiraAuth.resolve(c);
        JiraConnection jiraAuth = authResult.getFirst();
        String second = authResult.getSecond();
        if (jiraAuth == null) {
            GitRepo<LogBugsTask, String> unavailable = new GitRepo<>(null, second);
            if (unavailable == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }
            return unavailable;
        }
        // The session is defined by the resolved connection's URL and user together with page and
        // ec.
        JiraSession jiraSession = JiraSession.create(jiraAuth.getUrl(), jiraAuth.getUser(), page, ec);
        GitRepo<LogBugsTask, String> created = new GitRepo<>(new LogBugsTask(jiraSession, contentPane, val), null);
        if (created == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return created;
    }

    /**
     * Private, so instances come only from open, which always supplies a resolved session.
     */
    private LogBugsTask(@NotNull JiraSession session, CommitMessagePanel contentPane, String template) {
        super(Images.title("JIRA"), contentPane);
        //noinspection ConstantConditions
        if (session == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (contentPane == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        this.session = session;
        this.template = template;
    }

    @Override
    protected void prepare() {
        this.session.prepare();
    }

    @Override
    protected void performAction(@NotNull TextConsumer consumer) {
        //noinspection ConstantConditions
        if (consumer == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        // fetchBugs takes a callback rather than returning a list; text reaches consumer only when
        // the session calls onBugs on it.
        this.session.fetchBugs(new BugLogConsumer(this, consumer));
    }
}
