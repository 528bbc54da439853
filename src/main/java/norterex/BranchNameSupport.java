/*
 * Checks and proposes branch names against a set of branches that a subclass supplies through
 * getBranches and getHead. Static factories wrap a repository's refs or a given collection in a
 * subclass that holds what it was given. validateRefName, sanitizeName and replaceInvalidChars
 * look only at the text, while the instance checks scan getBranches on every call for local or
 * remote branches with the same name. suggestBranchName uses both: it cleans a source name into a
 * legal one, then adds a suffix until no branch uses it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BranchNameSupport implements BranchNameSource, BranchNameValidator {
    /**
     * Read once when the class loads; an empty setting makes replaceInvalidChars return the name
     * unchanged.
     */
    private static final String invalidCharReplacement = Settings2.getString("branch.replaceInvalidCharsWith", "_");

    public static BranchNameSource forRepository(@NotNull JGitRepository repository) {
        ArrayList refs = new ArrayList();
        // The same list is passed for all three outputs, so every ref collectRefs gathers ends up
        // in one list.
        Branches.collectRefs(refs, refs, refs, repository.getRepository());
        // collectRefs gives ResolvedRef entries; the name checks read their branches.
        refs.replaceAll(ref -> ((ResolvedRef) ref).getBranch());
        List branches = ListUtils.copyOf(refs);
        Branch currentBranch = repository.getCurrentBranch();

        return new ListBranchNames(branches, currentBranch);
    }

    public static BranchNameSource forBranches(@NotNull Collection branches, @Nullable Branch currentBranch) {
        return new CollectionBranchNames(branches, currentBranch);
    }

    public static BranchNameValidator forReadOnlyBranches(@NotNull Collection branches, @Nullable Branch currentBranch) {
        return new ReadOnlyBranchNames(branches, currentBranch);
    }

    /**
     * Returns the first rule the name breaks as a message, or null when it passes; for example
     * "a..b" fails the consecutive-dots check and "x.lock" fails the lock-suffix check.
     */
    @Nullable
    public static String validateRefName(String name) {
        if (name.startsWith(".") || StringUtils.contains(name, "/.")) {
            return "No slash-separated component can begin with a dot.";
        } else if (StringUtils.contains(name, "..")) {
            return "Consecutive dots are not allowed.";
        } else if (StringUtils.contains(name, "//")) {
            return "Consecutive slashes are not allowed.";
        } else {
            int index = 0;
            int length = name.length();

            // Scans every character first; only a name with no invalid character reaches the
            // trailing-slash, trailing-dot, lock-suffix and sequence checks.
            while (true) {
                if (index < length) {
                    if (!isInvalidChar(name.charAt(index))) {
                        ++index;
                        continue;
                    }

                    return "The name must not contain control characters, space, ~, ^, :, ?, *, [, < or >.";
                }

                if (!name.endsWith("/") && !name.endsWith(".")) {
                    if (name.endsWith(".lock")) {
                        return "The name must not end with \'.lock\'.";
                    } else {
                        // The Java literal "\\\\" holds two backslash characters, so this check
                        // rejects only a doubled backslash.
                        return !StringUtils.contains(name, "@{") && !StringUtils.contains(name, "\\\\") ? null : "The name must not contain the sequences @{ nor \\\\.";
                    }
                } else {
                    return "The name must not end with a slash or dot.";
                }
            }
        }
    }

    @NotNull
    public static String sanitizeName(@NotNull String name) {
        // Replaces each control character or listed character with the configured replacement;
        // with the default "_", "my branch" becomes "my_branch".
        return replaceInvalidChars(name, cp -> {
            return isInvalidChar(cp);
        });
    }

    @NotNull
    public static String replaceInvalidChars(@NotNull String name, @NotNull CharValidator validator) {
        if (invalidCharReplacement.length() == 0) {
            return name;
        } else {
            StringBuilder rv = new StringBuilder(name);

            int i;
            for (i = 0; i < rv.length(); ++i) {
                char cp = rv.charAt(i);
                if (validator.isInvalid(cp)) {
                    rv.replace(i, i + 1, invalidCharReplacement);
                }
            }

            return rv.toString();
        }
    }

    protected abstract Collection getBranches();

    @Nullable
    protected abstract Branch getHead();

    protected BranchNameSupport() {
    }

    @Override
    public String checkNewLocalName(String name) {
        return this.hasLocalBranch(name) ? "A local branch with this name already exists. Use a different name." : null;
    }

    @Override
    public void ensureUniqueLocalName(String name) throws ValidationException {
        if (this.hasLocalBranch(name)) {
            throw new ValidationException("A local branch with this name already exists. Use a different name.");
        }
    }

    @Override
    public void ensureNotCurrentBranch(String name) throws ValidationException {
        if (this.isCurrentBranchNamed(name)) {
            throw new ValidationException("Choose a different branch, the current branch can't be used.");
        }
    }

    @Override
    public String suggestBranchName(@NotNull Branch branch) {
        String s = branch.getName();
        int slash = s.indexOf(47);
        if (slash >= 0) {
            s = s.substring(slash + 1);
        }

        // A leading or trailing dot and a trailing ".lock" become spaces, which the trimming below
        // removes, so "x.lock" ends as "x".
        if (s.startsWith(".")) {
            s = ' ' + s.substring(1);
        }

        if (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1) + ' ';
        }

        if (s.endsWith(".lock")) {
            s = s.substring(0, s.length() - 5) + ' ';
        }

        StringBuilder rv = new StringBuilder(s);

        int i;
        for (i = 0; i < rv.length(); ++i) {
            char cp = rv.charAt(i);
            if (isInvalidChar(cp)) {
                rv.setCharAt(i, ' ');
            }
        }

        String s1 = rv.toString();
        s1 = StringUtils.replaceAll(s1, "..", " ");
        s1 = StringUtils.replaceAll(s1, "@{", " ");
        s1 = StringUtils.replaceAll(s1, "\\\\", " ");
        // Merges double spaces, then trims one leading and one trailing space before spaces turn
        // into dashes.
        s1 = StringUtils.replaceAll(s1, "  ", " ");
        if (s1.startsWith(" ")) {
            s1 = s1.substring(1);
        }

        if (s1.endsWith(" ")) {
            s1 = s1.substring(0, s1.length() - 1);
        }

        // A name that cleans down to nothing falls back to "branch".
        if (s1.length() == 0) {
            s1 = "branch";
        }

        s1 = s1.replace(' ', '-');
        if (!this.hasLocalBranch(s1) && !this.hasRemoteBranch(s1)) {
            return s1;
        } else {
            if (this.hasMultipleRemotes()) {
                // The commit-id suffix is tried only when branches carry differing non-null commit
                // keys and this branch's own key is not null.
                RemoteKey identity = branch.getCommit();
                if (identity != null) {
                    String idString = s1 + "-" + identity.getId();
                    if (!this.hasLocalBranch(idString) && !this.hasRemoteBranch(idString)) {
                        return idString;
                    }
                }
            }

            int suffix;
            String trial;
            // Counts up from 2 and stops at the first suffix no local or remote branch uses; with
            // "x" and "x-2" taken, "x-3" is returned.
            for (suffix = 2; this.hasLocalBranch(trial = s1 + "-" + suffix) || this.hasRemoteBranch(trial); ++suffix) {
            }

            return trial;
        }
    }

    @Override
    public void validateName(String name) throws ValidationException {
        String error = validateRefName(name);
        if (error != null) {
            throw new ValidationException(error);
        }
    }

    @Override
    public final boolean hasLocalBranch(String name) {
        Iterator iterator = this.getBranches().iterator();

        Branch branch;
        do {
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                branch = (Branch) iterator.next();
            } while (!branch.isLocal());
        } while (!Objects2.equals((Object) name, (Object) branch.getName()));

        return true;
    }

    @Override
    public boolean hasRemoteBranch(String name) {
        Iterator iterator = this.getBranches().iterator();

        Branch branch;
        do {
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                branch = (Branch) iterator.next();
            } while (!branch.isRemote());
        } while (!Objects2.equals((Object) name, (Object) branch.getName()));

        return true;
    }

    /**
     * Stops at the first local branch with this name and compares only that one with the head; no
     * local match gives false.
     */
    private boolean isCurrentBranchNamed(String name) {
        Iterator iterator = this.getBranches().iterator();

        Branch branch;
        do {
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                branch = (Branch) iterator.next();
            } while (!branch.isLocal());
        } while (!Objects2.equals((Object) name, (Object) branch.getName()));

        return branch.equals(this.getHead());
    }

    /**
     * True once a branch's non-null commit key differs under Objects2.equals from the first such
     * key; branches without a key are skipped, so zero or one distinct key gives false.
     */
    private boolean hasMultipleRemotes() {
        RemoteKey id = null;
        Iterator iterator = this.getBranches().iterator();

        RemoteKey identity;
        do {
            Branch branch;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                branch = (Branch) iterator.next();
                identity = branch.getCommit();
            } while (identity == null);

            // The first non-null key becomes the reference; continue jumps to the loop condition,
            // which compares it with itself and keeps scanning.
            if (id == null) {
                id = identity;
                continue;
            }
        } while (Objects2.equals(id, identity));

        return true;
    }

    /**
     * Flags characters below the space character and the listed ASCII characters; validateRefName,
     * sanitizeName and suggestBranchName all share it.
     */
    private static boolean isInvalidChar(char cp) {
        // control chars
        return cp < ' ' ||
                // invalid ASCII chars
                StringUtils.containsChar(" ~^:?*[<>", cp);
    }
}
