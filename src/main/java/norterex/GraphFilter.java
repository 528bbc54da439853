/*
 * Holds the commit-graph search state. setFilter compiles the filter string and the enabled search
 * keys into a CommitMatcher, which callers fetch with getMatcher and apply to each commit.
 * registerKeys, initColumns and createMatcher all name the same seven keys, so the three lists
 * must stay in step. The tree and content helpers drive a DiffWalker with a visitor that writes
 * into a one-element boolean array, and they return that flag after the walk.
 */
package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.NotNull;

/**
 * It matches commits by predefined criterias and a filter string.
 */
public class GraphFilter
{
	/**
	 * Shared with CommitMatcher, which logs each commit check at debug level.
	 */
	static final Logger2 LOG = LoggerFactory.getLogger("norterex.log.graph.filter");

	private static final Charset UTF8 = StandardCharsets.UTF_8;

	private final com.miratra.common.gui.ListenerList listeners;
	private final GraphCache context;
	/**
	 * The last applied filter text, regex flag and config key; setFilter compares new calls
	 * against them to skip needless rebuilds.
	 */
	private String filterText;
	private boolean regex;
	private String lastRef;
	private CommitHandler matcher;
	private TableModel model;

	public GraphFilter(@NotNull GraphCache context) {
		this.context = context;
		listeners = new com.miratra.common.gui.ListenerList();
	}

	/**
	 * Set the filter.
	 *
	 * @param filter Filter string.
	 * @param regex If true, string must be interpreted as regular expression, otherwise as plain text.
	 * @param config configuration which determines which columns are searched
	 */
	public final void setFilter(String filter, boolean regex, @NotNull FilterConfig config) {
		// Clearing a filter that is already empty does nothing and fires no change event.
		if (filter == null && filterText == null)
			return;

		String ref = config.getKey();
		// The same text, mode and config key, e.g. setFilter("fix", false, cfg) called twice,
		// returns here without recompiling or notifying listeners.
		if (Objects2.equal(filter, filterText) && regex == this.regex && Objects2.equal(lastRef, ref))
			return;

		this.filterText = filter;
		this.regex = regex;
		lastRef = ref;

		if (filter != null) {
			var pattern = PatternFactory.forOptions(regex, true, true).compile(filter);
			matcher = createMatcher(pattern, config);
		} else
			matcher = null;
		// Listeners hear of every change that gets past the checks above, including clearing the
		// filter, after which getMatcher returns null.
		listeners.fireChanged(this);
	}

	public boolean isActive()
	{
		// True only once the cache is loaded and its options carry no filter of their own.
		return context.isLoaded() && context.getOptions().getFilter() == null;
	}

	public CommitHandler getMatcher()
	{
		return matcher;
	}

	public void addListener(@NotNull com.miratra.common.gui.Listener listener) {
		listeners.add(listener);
	}

	public void registerKeys(FilterConfig config)
	{
		config.register("author", true, true);
		config.register("committer", true, true);
		config.register("message", true, true);
		config.register("ref", true, true);
		config.register("id", true, true);
		config.register("file", false, false);
		config.register("content", false, false);
	}

	public void initColumns(@NotNull TableModel model, @NotNull FilterConfig config) {
		// Kept for refresh, so initColumns must have run before refresh is called.
		this.model = model;

		model.addColumn(new SearchColumn("Author", "author", config, model));
		model.addColumn(new SearchColumn("Committer", "committer", config, model));
		model.addColumn(new SearchColumn("Message", "message", config, model));
		model.addColumn(new SearchColumn("Branches and Tags", "ref", config, model));
		model.addColumn(new SearchColumn("ID", "id", config, model));
		model.addColumn(new SearchColumn("File (expensive)", "file", config, model));
		model.addColumn(new SearchColumn("File Content (very expensive)", "content", config, model));
	}

	public void refresh()
	{
		model.reload();
	}

	private CommitHandler createMatcher(@NotNull TextMatcher matcher, @NotNull FilterConfig config) {
		var ref = config.isEnabled("ref");
		var author = config.isEnabled("author");
		var content = config.isEnabled("content");
		var committer = config.isEnabled("committer");
		var file = config.isEnabled("file");
		var message = config.isEnabled("message");
		var id = config.isEnabled("id");
		return new CommitMatcher(this, ref, matcher, author, committer, message, id, file, content);
	}

	/**
	 * Each element of the raw set is cast to Branch, and only its name is tested.
	 */
	static boolean matchesAnyRef(@NotNull Set refs, @NotNull TextMatcher filter) {
		if (refs.isEmpty())
			return false;
		for (Iterator j = refs.iterator(); j.hasNext();) {
			Branch branch = (Branch)j.next();
			String ref = branch.getName();
			if (filter.matches(ref))
				return true;
		}
		return false;
	}

	static boolean matchesEither(String name, String mail, @NotNull TextMatcher filter) {
		return TableModel.matches(name, filter)
			|| TableModel.matches(mail, filter);
	}

	static boolean matchesTreeEntries(@NotNull CommitEntry commit, @NotNull JGitRepository repo, @NotNull TextMatcher filter, @NotNull CancelCheck context) throws ScanException {
		var done = new boolean[]{false};
		var v = new MatchVisitor(done, filter, context);
		DiffWalker walker = new DiffWalker(repo, false, false);
		try {
			List parents = commit.getParents();
			// Compares the tree against the first parent only, or against nothing for a root
			// commit, so every path of a root commit gets tested.
			walker.walk(parents.size() > 0 ? parents.subList(0, 1) : Collections.emptyList(), commit.getCommit(), v);
		} catch (CancelledException e) {
			throw new ScanException(e);
		}
		return done[0];
	}

	static boolean matchesDiffContent(@NotNull CommitEntry commit, @NotNull JGitRepository repo, @NotNull TextMatcher filter, @NotNull CancelCheck context) throws ScanException {
		var done = new boolean[]{false};
		org.eclipse.jgit.lib.Repository jgitRepo = repo.getRepository();
		// The visitor gets the shared flag array, whose first element this method returns after
		// the walk.
		var v = new DiffContentVisitor(repo, jgitRepo, commit, done, filter);
		DiffWalker walker = new DiffWalker(repo, false, false);
		try {
			List parents = commit.getParents();
			walker.walk(parents.size() > 0 ? parents.subList(0, 1) : Collections.emptyList(), commit.getCommit(), v);
		} catch (CancelledException e) {
			throw new ScanException(e);
		}
		return done[0];
	}

	@SneakyThrows
	static boolean matchesLines(InputStream oldStream, @NotNull InputStream newStream, @NotNull TextMatcher filter) {
		// A null old stream skips the binary check. A binary old side rejects the match before the
		// new stream is read. Only lines of the new stream are searched, decoded as UTF-8.
		if (oldStream != null && RawText.isBinary(oldStream))
			return false;

		var newReader = new BufferedReader(new InputStreamReader(newStream, StandardCharsets.UTF_8));
		String newLine;
		for (newLine = newReader.readLine(); newLine != null; newLine = newReader.readLine()) {
			if (filter.matches(newLine))
				return true;
		}
		return false;
	}

	static boolean matchesDiff(@NotNull InputStream oldStream, @NotNull InputStream newStream, @NotNull TextMatcher filter) throws IOException
	{
		boolean[] done = {false};
		// The writer targets a throwaway in-memory buffer; only the flag set in
		// DiffSearcher.onDiff carries the result.
		new DiffSearcher(new HashMap(), done, filter).search(oldStream, newStream, UTF8.name(), new OutputStreamWriter(new ByteArrayOutputStream()));
		return done[0];
	}

	static boolean matchesBlobRange(BlobStore blobs, int from, int to, TextMatcher filter) {
		// Both bounds are inclusive: from 3 to 5 tests entries 3, 4 and 5, each decoded as UTF-8,
		// and returns at the first match.
		for (var i = from; i <= to; ++i) {
			if (filter.matches(new String(blobs.get(i).getBytes(), UTF8)))
				return true;
		}
		return false;
	}
}
