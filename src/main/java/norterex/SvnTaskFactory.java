/*
 * Builds commit message panels and reads commit-related data from a repository request. The static
 * createTask overloads check their arguments and end in a ChildrenTask, passing the same
 * EdtContext both as the panel context and as its separate argument. The instance createTask does
 * the same for the host context with no extra text items. readMessageTemplate and readConfig read
 * the commit template and parse the SVN config from a GraphRequest.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SvnTaskFactory {
    /**
     * The commit context behind every panel the instance createTask builds.
     */
    @NotNull
    private final CommitContext host;

    /**
     * Same as the full overload with history false; filter and page swap positions between the
     * two.
     */
    public static CommitMessagePanel createTask(@Nullable BranchEntry page, @NotNull CommitContext c, @Nullable String filter, SvnConfig config, String val, @NotNull List<GitRepo<String, String>> list, @NotNull EdtContext ec) {
        //noinspection ConstantConditions
        if (c == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (list == null) {
            throw new IllegalArgumentException("Argument " + "5" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (ec == null) {
            throw new IllegalArgumentException("Argument " + "6" + " for @NotNull parameter must not be null");
        }
        return createTask(filter, page, c, false, config, val, list, ec);
    }

    public static CommitMessagePanel createTask(@Nullable String filter, @Nullable BranchEntry page, @NotNull CommitContext c, boolean history, SvnConfig config, String val, @NotNull List<GitRepo<String, String>> list, @NotNull EdtContext ec) {
        //noinspection ConstantConditions
        if (c == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (list == null) {
            throw new IllegalArgumentException("Argument " + "6" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (ec == null) {
            throw new IllegalArgumentException("Argument " + "7" + " for @NotNull parameter must not be null");
        }
        // history becomes ChildrenTask's checked-out flag, filter its initial message, page its
        // branch entry, config its SvnConfig and val its bug template; ec is passed twice.
        return new ChildrenTask(c.getRepository(), ec, history, c, filter, page, config, val, ec, list);
    }

    public static String readMessageTemplate(@NotNull GraphRequest r, @NotNull Progress p) {
        //noinspection ConstantConditions
        if (r == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (p == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        // The message is cleared in the finally block even when reading the template throws, while
        // progress is set to complete only on success.
        p.setMessage(Images.text("Searching message template"));
        try {
            String group = r.getCommitTemplate().getText();
            p.setProgress(1L, 1L);
            return group;
        } finally {
            p.setMessage(null);
        }
    }

    /**
     * Wraps both IOException and ConfigInvalidException in OperationException, so callers deal with one
     * checked type.
     */
    public static SvnConfig readConfig(@NotNull GraphRequest r) throws OperationException {
        //noinspection ConstantConditions
        if (r == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        try {
            // lets the catch clause below name IOException
            if (false) {
                throw (IOException) null;
            }
            // The configuration is read from the repository and parsed anew on each call.
            return SvnConfig.parse(r.getRepository().getConfig());
        } catch (IOException | ConfigInvalidException e) {
            throw new OperationException(e);
        }
    }

    public SvnTaskFactory(@NotNull CommitContext host) {
        //noinspection ConstantConditions
        if (host == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        this.host = host;
    }

    public CommitMessagePanel createTask(@NotNull ContentKey key, @Nullable String val, SvnConfig c, String val2, @NotNull EdtContext ec) {
        //noinspection ConstantConditions
        if (key == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (ec == null) {
            throw new IllegalArgumentException("Argument " + "4" + " for @NotNull parameter must not be null");
        }
        // key is cast to BranchEntry, so a ContentKey of another type throws ClassCastException.
        // val becomes the initial message and val2 the template. The item list is empty, so the
        // panel gets no extra text actions and no separator.
        return createTask((BranchEntry) key, host, val, c, val2, Collections.emptyList(), ec);
    }
}
