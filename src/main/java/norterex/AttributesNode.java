/*
 * Builds a lazily filled tree of attribute nodes, one per directory, and answers attribute queries
 * for a path against it. Each factory method makes a root node for one source (the file system,
 * the index cache or a commit), carrying the parsed info/attributes. It then walks down through
 * getChild for each path that RepoPaths.getHierarchy yields, and the subclasses build the children
 * in createChild. A query runs through applyAttributes: findMostSpecific climbs from this node to
 * the nearest node covering the path, the info attributes are wrapped around that node's scoped
 * attributes, and a visitor collects the result.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node in the tree of .gitattributes files, one node per directory,
 * combined with the repository's info/attributes file.
 */
public abstract class AttributesNode extends DirectoryNode implements Attributes {

    private static final Logger2 LOG = LoggerFactory
            .getLogger("norterex.status.attributes");

    /**
     * Scoped attributes of this directory, chained to the ancestors' scopes by
     * parseAttributesFrom; the factory methods build their roots with null here.
     */
    final ScopedAttributes attributes;

    /**
     * Parsed info/attributes, or null when that file is absent; the shown subclasses hand the same
     * object to every child they create.
     */
    final AttributesFile infoAttributes;

    @NotNull
    @SneakyThrows
    public static AttributesNode forRepository(File workDir) {
        return new FileSystemAttributes(null, null,workDir, loadInfoAttributes(workDir), null,null);
    }

    @NotNull
    public static AttributesNode empty() {
        // With neither scoped nor info attributes, applyAttributes returns false, so getAttributes
        // yields null text and eol with binary false, and getEol yields null.
        return new EmptyAttributes(null, null,null);
    }

    @NotNull
    public static AttributesNode forDirectoryPath(File workDirectory, RepoPath path) throws OperationException {
        AttributesNode result;
        try {
            result = new FileSystemAttributes(null, null,workDirectory, loadInfoAttributes(workDirectory),null,null);
        } catch (IOException ex) {
            throw new OperationException(ex);
        }
        // The cast requires getChild to return an AttributesNode at every level, which the
        // subclasses' createChild provides.
        for (RepoPath p : RepoPaths.getHierarchy(path)) {
            result = (AttributesNode) result.getChild(p);
        }
        return result;
    }

    @NotNull
    public static AttributesNode forWorkTree(@Nullable RepoPath parent, @NotNull JGitRepository repository)
            throws OperationException {
        AttributesNode result;
        try {
            AttributesFile info = loadInfoAttributes(repository.getWorkingDirectory());
            IndexCache cache = repository.getIndexCache(true);
            // Without an index cache the root is returned as is, without descending to parent and
            // with no cache or repository to read children from.
            if (cache == null) {
                return new TreeAttributes(null,null,null,null, info,null,null);
            }
            else {
                result = new TreeAttributes(null,null,cache, repository, info,null,null);
            }
        } catch (IOException e) {
            throw new OperationException(e);
        }
        for (RepoPath p : RepoPaths.getHierarchy(parent)) {
            result = (AttributesNode) result.getChild(p);
        }
        return result;
    }

    @NotNull
    public static AttributesNode forTreeAndIndex(@NotNull RepoPath parent, @NotNull Commit tree, @NotNull JGitRepository repository) throws OperationException {
        AttributesNode result;
        try {
            AttributesFile info = loadInfoAttributes(repository.getWorkingDirectory());
            // Only the presence of an index cache is checked; when it is absent the root gets no
            // commit or repository and is returned without descending to parent.
            if (repository.getIndexCache(true) == null) {
                return new IndexAttributes(null,null,null,null,info,null,null);
            } else {
                result = new IndexAttributes(null,null,tree, repository, info,null,null);
            }
        } catch (IOException ex) {
            throw new OperationException(ex);
        }
        for (RepoPath p : RepoPaths.getHierarchy(parent)) {
            result = (AttributesNode) result.getChild(p);
        }
        return result;
    }

    private AttributesNode(@Nullable RepoPath p, @Nullable ScopedAttributes a,
                           @Nullable AttributesFile ia,
                           @Nullable AttributesNode par) {
        super(p, par);
        this.attributes = a;
        this.infoAttributes = ia;
    }

    /**
     * The marker only sets this signature apart from the private constructor; the subclasses pass
     * null for it.
     */
    AttributesNode(RepoPath p, ScopedAttributes a, AttributesFile ia, AttributesNode par, AccessMarker marker) {
        this(p, a, ia, par);
    }

    @NotNull
    public AttributeInfo getAttributes(RepoPath path) {
        AttributeCollector assessor = new AttributeCollector();
        // False means a null path or no attributes at all, giving null text and eol and binary
        // false.
        if (applyAttributes(path, assessor)) {
            return new AttributeInfo(assessor.getText(),
                    assessor.getEol(), assessor.isBinary());
        }
        else {
            return new AttributeInfo(null,null,false);
        }
    }

    @Nullable
    public String getEol(RepoPath path) {
        EolCollector assessor = new EolCollector();
       return applyAttributes(path, assessor) ? assessor.getEol() : null;
    }

    private boolean applyAttributes(RepoPath path, AttributeVisitor assessor) {
        if (path == null) {
            return false;
        }
        AttributesNode n = findMostSpecific(path);
        ScopedAttributes a = n != null ? n.attributes : null;
        // The info attributes come from this node, not from the found one, and become a scope with
        // an empty prefix whose parent is the found node's scope.
        if (infoAttributes != null) {
            a = new ScopedAttributes(infoAttributes, "", a);
        }
        // Null here means neither a scoped nor an info attributes file applies to the path.
        if (a == null) {
            return false;
        }
        a.apply(ObjectUtil.notNull(path.getMatchPath()), assessor);
        return true;
    }

    private AttributesNode findMostSpecific(final RepoPath path) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Requesting most specific file for " + path);
        }
        if (path == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(" ... not found (1)");
            }
            return null;
        }
        final RepoPath p = getPath();
        // A node answers when it is the root (null path) or its path is an ancestor of the
        // requested one; otherwise the search moves up. Example: asked on node a/b for a/c/x, a/b
        // is not an ancestor, so its parent a is tried and returned.
        if (p != null && !p.isAncestorOf(path)) {
            final AttributesNode n = (AttributesNode) getParent();
            if (n == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(" ... not found (2)");
                }
                return null;
            }
            return n.findMostSpecific(path);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug(" ... found " + p);
        }
        return this;
    }

    private static AttributesFile loadInfoAttributes(File gitDir) throws IOException {
        // Reads <dir>/<name of JGitRepository.DOT_GIT>/info/attributes; the callers pass the work
        // directory.
        File f = new File(new File(gitDir, JGitRepository.DOT_GIT.getName()), "info/attributes");
        // A missing file, or a directory of that name, yields null rather than an empty
        // AttributesFile.
        if (!f.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            return parseAttributes(in);
        }
    }

    static ScopedAttributes loadGitAttributes(final ScopedAttributes parent, @NotNull File directory, @NotNull RepoPath directoryPath) throws IOException {
        File f = new File(directory, ".gitattributes");
        if (!f.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            return parseAttributesFrom(directoryPath, in, parent);
        }
    }

    private static AttributesFile parseAttributes(InputStream in) throws IOException {
        AttributesFile r = new AttributesFile();
        // The file is decoded as UTF-8; closing the reader also closes in, before the caller's own
        // try-with-resources closes it again.
        try (InputStreamReader i = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            r.parse(new BufferedReader(i));
        }
        return r;
    }

    static ScopedAttributes parseAttributesFrom(@NotNull RepoPath parent, @NotNull InputStream in, ScopedAttributes par) throws IOException {
        AttributesFile r = parseAttributes(in);
        // The directory's path string becomes the scope prefix and par the enclosing scope, so the
        // result is never null.
        return new ScopedAttributes(r, parent.getPathString(), par);
    }
}
