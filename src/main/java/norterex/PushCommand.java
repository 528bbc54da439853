/*
 * Runs git push, and git svn dcommit, through the inherited command execution. pushRef, pushRefs
 * and deleteRemoteBranch all go through runPush, which builds the argument list, routes output
 * through a listener into a PushExecution and lets it parse the result. setsUpstream decides
 * whether a pushed branch should get an upstream.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

public final class PushCommand extends RepositoryCommand {
    private final JGitRepository repository;
    private final GitConfigLookup refFilter;
    
    public PushCommand(final @NotNull ContentKey key, final @NotNull GitRunner executor, final @NotNull JGitRepository repository, final @NotNull GitConfigLookup refFilter) {
        super(key, executor);
        this.repository = repository;
        this.refFilter = refFilter;
    }
    
    public void pushRef(final @NotNull GitRemote remote, final @NotNull Branch ref, final @NotNull CommandOutputListener listener, final @NotNull Progress progress) throws OperationException {
        // Uses the branch name as both source and destination of the refspec; the parsed outcome
        // is not returned.
        this.runPush(remote, Collections.singletonList(PushRefSpec.create(ref.getName(), ref.getName(), false).toSpecString()), false, false, false, listener, progress);
    }
    
    public PushOutcome pushRefs(final @NotNull GitRemote remote, final List refs, final boolean useForceWithLease, final boolean deleteAfterPush, final boolean pushTags, final @NotNull CommandOutputListener listener, final Progress progress) throws OperationException {
        // PushArgs converts the refs into spec strings, and deleteAfterPush becomes --prune.
        return this.runPush(remote, PushArgs.fromList(refs), useForceWithLease, deleteAfterPush, pushTags, listener, progress);
    }
    
    public PushOutcome deleteRemoteBranch(final @NotNull GitRemote remote, final String remoteBranch, final @NotNull CommandOutputListener listener, final Progress progress) throws OperationException {
        // An empty source in a git refspec deletes the destination ref. Any failure in the parsed
        // result becomes an OperationException naming the branch and the remote.
        final PushExecution result = this.runPush(remote, Collections.singletonList(PushRefSpec.create("", Branch.fromName(remoteBranch).getName(), false).toSpecString()), false, false, false, listener, progress);
        if (result.hasFailure()) {
            throw new OperationException("Could not delete " + remoteBranch + " from " + remote.getPath() + ".");
        }
        return result;
    }
    
    /** git svn dcommit of the branch (HEAD: the checked-out one): its commits become SVN revisions and it is rewritten onto them. */
    public void dcommit(final @NotNull String branch, final @NotNull CommandOutputListener listener) {
        this.execute("svn", Arrays.asList("dcommit", branch), listener);
    }
    
    /**
     * With "Automatically set up tracking for new branches" (Preferences > Commands), pushing a local
     * branch that has no upstream makes the pushed remote branch its upstream (GitPusher writes it
     * to the branch's config once the push succeeded).
     */
    static boolean setsUpstream(final @NotNull Config config, final @NotNull Branch branch) {
        return branch.isLocal() && new BranchConfig(config, branch.getShortName()).getMerge() == null
               && AppServices.settings().getSettings().generalSettings().isAutoSetupTracking();
    }
    
    private PushExecution runPush(final GitRemote remote, final @NotNull List<String> pushSpecs, final boolean useForceWithLease, final boolean deleteRemotes, final boolean pushTags, final CommandOutputListener listener, final Progress progress) throws OperationException {
        final List<String> args = new ArrayList<String>();
        // --porcelain gives the line format that PushExecution parses; --progress makes git report
        // progress even though its output is not a terminal.
        args.add("--porcelain");
        args.add("--progress");
        if (useForceWithLease) {
            args.add("--force-with-lease");
        }
        if (deleteRemotes) {
            args.add("--prune");
        }
        if (pushTags) {
            args.add("--tags");
        }
        // Only for git 1.7.7 or later. The value comes from the first of three keys that is set,
        // defaulting to check: off/no/false omit the flag, on-demand/demand give on-demand, and
        // anything else gives check, so "yes" yields --recurse-submodules=check.
        if (VersionUtil.isAtLeast(this.getRepoPath(), "1.7.7")) {
            final String value = Settings2.get("core.push.recurseSubmodules", Settings2.get("core.push.recurseSubmodulesCheck", Settings2.get("core.push.recurse-submodules-check", "check")));
            String parameter;
            if ("off".equals(value) || "no".equals(value) || "false".equals(value)) {
                parameter = null;
            }
            else if ("on-demand".equals(value) || "demand".equals(value)) {
                parameter = "on-demand";
            }
            else {
                parameter = "check";
            }
            if (parameter != null) {
                args.add("--recurse-submodules=" + parameter);
            }
        }
        // The remote follows all options and precedes the refspecs, as git push expects.
        args.add(remote.getPath());
        args.addAll(pushSpecs);
        final PushExecution push = new PushExecution(useForceWithLease, listener, progress);
        final GitListener ll = OptionsFactory.createListener(push);
        // Runs with CancelCheck.NEVER, so no cancel check applies to the push.
        final ProcessResult result = new ProcessResult(this.execute("push", args, ll, true, null, CancelCheck.NEVER));
        return push.parseOutput(result);
    }
}
