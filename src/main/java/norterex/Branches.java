/*
 * Lists the repository's refs as commit/branch pairs, sorted into local branches, tags and remote
 * branches. It also gathers refs under given prefixes and the entries of the stash reflog. Each
 * call resolves refs to commits with one RevWalk, and refs that do not resolve are left out.
 * Regexes read from settings when the class loads can exclude tag and remote-branch names. Extra
 * prefixes for special refs come from a semicolon-separated setting.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.ReflogEntry;
import org.eclipse.jgit.lib.ReflogReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Branches extends GitCommandBase {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.branches");
  /**
   * Extra ref prefixes scanned by getSpecialRefs, from the "branch.otherRefs" setting, which
   * defaults to "notes".
   */
  private static final List OTHER_REFS;
  /**
   * Null when the setting is absent or does not compile; null switches the filter off.
   */
  private static final Pattern REMOTE_EXCLUDE_PATTERN;
  private static final Pattern TAG_EXCLUDE_PATTERN;

  public Branches(@NotNull JGitRepository repo) {
    super(repo);
  }

  /**
   * Local branches come first, then tags, then remote branches. Within each group the order is
   * that of the repository's ref map.
   */
  public List getBranches() {
    List tags = new ArrayList();
    List localBranches = new ArrayList();
    List remoteBranches = new ArrayList();
    collectRefs(tags, localBranches, remoteBranches, getRepo().getRepository());
    List result = new ArrayList();
    result.addAll(localBranches);
    result.addAll(tags);
    result.addAll(remoteBranches);
    return result;
  }

  /**
   * The lists for each prefix are concatenated without deduplication, so a ref under two
   * configured prefixes appears twice. For example, "notes" and "notes/x" both match
   * refs/notes/x/y.
   */
  public List getSpecialRefs() {
    List result = new ArrayList();
    result.addAll(getRefsWithPrefix("meta"));
    result.addAll(getRefsWithPrefix("svn-attic"));
    result.addAll(getRefsWithPrefix("remote-tags"));
    Iterator iterator = OTHER_REFS.iterator();
    while (iterator.hasNext()) {
      String prefix = (String) iterator.next();
      result.addAll(getRefsWithPrefix(prefix));
    }
    return result;
  }

  @SneakyThrows
  public List getRefsWithPrefix(String prefix) {
    Repository repository = getRepo().getRepository();
    Map refs = repository.getAllRefs();
    // Both "meta" and "meta/" give "refs/meta/". The trailing slash keeps a ref such as
    // "refs/metadata" from matching.
    String fullPrefix = "refs/" + prefix;
    if (!prefix.endsWith("/")) {
      fullPrefix = fullPrefix + "/";
    }
    List result = new ArrayList();
    try (RevWalk walk = new RevWalk(repository)) {
      Iterator iterator = refs.values().iterator();
      while (iterator.hasNext()) {
        Ref ref = (Ref) iterator.next();
        LOG.debug("Processing " + ref);
        // Resolution happens before the prefix test, so an unresolvable ref is warned about even
        // when it would not have matched.
        Commit commit = JGitRepository.resolveCommit(repository, walk, ref);
        if (commit == null) {
          LOG.warn("Ref \'" + ref + "\' has no commit ID.");
        } else {
          String refName = ref.getName();
          Branch branch = Branch.of(refName);
          if (refName.startsWith(fullPrefix)) {
            result.add(new ListUtils(commit, branch));
          }
        }
      }
    }
    return result;
  }

  static {
    // Settings are read once when the class is initialized; later changes to them are not picked
    // up here.
    OTHER_REFS = splitList(Settings2.getString("branch.otherRefs", "notes"));
    REMOTE_EXCLUDE_PATTERN = compilePattern(Settings2.getStringOrNull("branch.remoteBranchExcludeRegEx"));
    TAG_EXCLUDE_PATTERN = compilePattern(Settings2.getStringOrNull("branch.tagExcludeRegEx"));
  }

  public static List getLocalBranches(JGitRepository repo) {
    List result = new ArrayList();
    collectRefs(null, result, null, repo.getRepository());
    // Callers get an unmodifiable copy and cannot alter the collected list.
    return ListUtils.unmodifiableCopy(result);
  }

  public static List getRemoteBranches(JGitRepository repo) {
    List result = new ArrayList();
    collectRefs(null, null, result, repo.getRepository());
    return ListUtils.unmodifiableCopy(result);
  }

  public static List getTags(JGitRepository repo) {
    List result = new ArrayList();
    collectRefs(result, null, null, repo.getRepository());
    return ListUtils.unmodifiableCopy(result);
  }

  @SneakyThrows
  public static void collectRefs(List tags, List localBranches, List remoteBranches, @NotNull Repository repository) {
    Map refs = repository.getAllRefs();
    Map added = new HashMap();
    try (RevWalk walk = new RevWalk(repository)) {
      Iterator iterator = refs.values().iterator();
      while (iterator.hasNext()) {
        Ref ref = (Ref) iterator.next();
        LOG.debug("Processing " + ref);
        String refName = ref.getName();
        Branch branch = Branch.of(refName);
        String name = branch.getName();
        // Exclusion applies only when that category is requested and its pattern is set. Because
        // matches() is used, the pattern must match the whole short name, not just part of it.
        if ((tags != null && branch.isTag() && TAG_EXCLUDE_PATTERN != null && TAG_EXCLUDE_PATTERN.matcher(name).matches())
            || (remoteBranches != null && branch.isRemote(false) && REMOTE_EXCLUDE_PATTERN != null && REMOTE_EXCLUDE_PATTERN.matcher(name).matches())) {
          LOG.debug(" ... excluded by regex.");
        } else {
          Commit commitId = JGitRepository.resolveCommit(repository, walk, ref);
          if (commitId != null) {
            // A ref named exactly "HEAD" is never listed.
            if ("HEAD".equals(refName)) {
              LOG.debug(" ... is HEAD, ignored.");
            } else if (tags != null && branch.isTag()) {
              LOG.debug(" ... added as tag.");
              tags.add(new ListUtils(commitId, branch));
            } else {
              // The added map is shared by both branch kinds and keyed by Branch. Refs that map to
              // an equal Branch are therefore listed once, and the first seen wins.
              if (localBranches != null && branch.isLocal() && added.get(branch) == null) {
                ListUtils ref2 = new ListUtils(commitId, branch);
                LOG.debug(" ... added as local branch.");
                localBranches.add(ref2);
                added.put(branch, ref2);
              }
              if (remoteBranches != null && branch.isRemote(true) && added.get(branch) == null) {
                ListUtils ref3 = new ListUtils(commitId, branch);
                LOG.debug(" ... added as remote branch.");
                remoteBranches.add(ref3);
                added.put(branch, ref3);
              }
            }
          }
        }
      }
    }
  }

  @SneakyThrows
  @NotNull
  public static List getStashes(@NotNull JGitRepository repo) {
    try {
      // A repository with no stash reflog has no stashes, so an empty immutable list comes back.
      ReflogReader reader = repo.getRepository().getReflogReader("refs/stash");
      if (reader == null) {
        return Collections.emptyList();
      }

      List commits = new ArrayList();
      List labels = new ArrayList();
      int index = 0;
      // Reverse entries come newest first, so index 0 is the most recent stash.
      Iterator iterator = reader.getReverseEntries().iterator();

      while (iterator.hasNext()) {
        ReflogEntry entry = (ReflogEntry) iterator.next();
        ObjectId newId = entry.getNewId();
        // A zero new id ends the walk, and older entries after it are not read.
        if (newId.equals(ObjectId.zeroId())) {
          break;
        }

        Commit id = ObjectIds.toCommit(newId);
        // The position counts every entry, including ones whose commit is missing. If stash@{1}'s
        // commit is absent, the next stash is still labelled stash@{2}.
        int position = index++;
        if (!repo.containsCommit(id)) {
          LOG.warn("Stash commit \'" + id + "\' not present in repository.");
        } else {
          commits.add(repo.getCommitListing(id));
          labels.add("stash@{" + position + "}");
        }
      }

      List result = new ArrayList();

      // Labels follow position in the stash reflog, starting at stash@{0}.
      for (int i = 0; i < commits.size(); ++i) {
        result.add(new StashInfo((CommitListing) commits.get(i), (String) labels.get(i)));
      }

      return result;
    } catch (IOException ioException) {
      throw new OperationException(ioException);
    }
  }

  /**
   * Splits on ";" and drops blank pieces, so "notes;;meta" gives the two prefixes "notes" and
   * "meta".
   */
  public static List splitList(@Nullable String value) {
    List result = new ArrayList();
    Iterator iterator = StringUtils.split(value, ";", false).iterator();
    while (iterator.hasNext()) {
      String s = (String) iterator.next();
      if (StringUtils.isBlank(s)) {
        continue;
      }

      result.add(s);
    }

    return result;
  }

  @Nullable
  private static Pattern compilePattern(@Nullable String pattern) {
    if (pattern == null) {
      return null;
    } else {
      try {
        return Pattern.compile(pattern);
      } catch (PatternSyntaxException patternSyntaxException) {
        LOG.warn(patternSyntaxException.getMessage(), patternSyntaxException);
        return null;
      }
    }
  }
}
