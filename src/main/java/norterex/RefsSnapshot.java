package norterex;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A snapshot of a repository's remotes, branches, tags and branch upstreams, read from its refs
 * and config.
 */
public final class RefsSnapshot {

	private static final RefsSnapshot EMPTY = new RefsSnapshot(null, Collections.emptyList(), Collections.emptyList(),
			Collections.emptyList(), Collections.emptyList(), Collections.emptyMap(), new Markers(), new Config());

	@Nullable
	private final Branch current;
	@NotNull
	private final List<GitRemote> remotes;
	@NotNull
	private final List<Branch> branches;
	@NotNull
	private final List<Branch> remoteBranches;
	@NotNull
	private final List<Branch> tags;
	@NotNull
	private final Map<Branch, ParentInfo> tracking;
	@NotNull
	private final Markers markers;
	@NotNull
	private final Config config;

	private RefsSnapshot(@Nullable Branch current, @NotNull List<GitRemote> remotes, @NotNull List<Branch> branches,
	                     @NotNull List<Branch> remoteBranches, @NotNull List<Branch> tags, @NotNull Map<Branch, ParentInfo> tracking,
	                     @NotNull Markers markers, @NotNull Config config) {
		this.markers = markers;
		this.config = config;
		this.current = current;
		this.remotes = remotes;
		this.branches = branches;
		this.remoteBranches = remoteBranches;
		this.tags = tags;
		this.tracking = tracking;
	}

	@NotNull
	public static RefsSnapshot empty() {
		return EMPTY;
	}

	@NotNull
	public static RefsSnapshot create(@NotNull JGitRepository repo, @NotNull GitConfigLookup settings) {
		return create(repo.getJGitRepository(), repo.getConfig());
	}

	@NotNull
	public static RefsSnapshot create(@NotNull Repository repo, @NotNull GitConfigLookup settings) {
		return create(repo, repo.getConfig());
	}

	@NotNull
	public static RefsSnapshot create(@NotNull JGitRepository repo, @NotNull Config config) {
		return create(repo.getJGitRepository(), config);
	}

	@NotNull
	public static RefsSnapshot load(@NotNull JGitRepository repo, @NotNull Config config) {
		return create(repo.getJGitRepository(), config);
	}

	/**
	 * Reads the refs of repo and the remotes and upstreams of config. The remote named "origin",
	 * or else the only remote, is the default one.
	 */
	@NotNull
	@SneakyThrows({IOException.class, URISyntaxException.class})
	public static RefsSnapshot create(@NotNull Repository repo, @NotNull Config config) {
		List<RemoteConfig> remoteConfigs = RemoteConfig.getAllRemoteConfigs(config);
		List<GitRemote> remotes = new ArrayList<>();
		for (RemoteConfig rc : remoteConfigs) {
			List<URIish> urls = rc.getURIs();
			List<URIish> pushUrls = rc.getPushURIs();
			boolean isDefault = rc.getName().equals(Constants.DEFAULT_REMOTE_NAME) || remoteConfigs.size() == 1;
			remotes.add(new GitRemote(rc.getName(), urls.isEmpty() ? "" : urls.get(0).toString(),
					pushUrls.isEmpty() ? null : pushUrls.get(0).toString(), isDefault));
		}

		List<Branch> branches = refNames(repo, Constants.R_HEADS);
		Map<Branch, ParentInfo> tracking = new LinkedHashMap<>();
		for (Branch branch : branches) {
			BranchConfig bc = new BranchConfig(config, branch.getShortName());
			String merge = bc.getMerge();
			String remote = bc.getRemote();
			if (merge != null && remote != null) {
				String tracked = bc.getTrackingBranch();
				tracking.put(branch, new TrackingInfo(branch, remote, find(remotes, remote), find(remotes, bc.getPushRemote()),
						Branch.of(merge), tracked != null ? Branch.of(tracked) : null));
			}
		}
		String head = repo.getFullBranch();
		Branch current = head != null && head.startsWith(Constants.R_HEADS) ? Branch.of(head) : null;
		List<Branch> remoteRefs = refNames(repo, Constants.R_REMOTES);
		return new RefsSnapshot(current, remotes, branches, remoteRefs,
				refNames(repo, Constants.R_TAGS), tracking, readMarkers(config, remoteRefs.stream().filter(ref -> new java.io.File(repo.getDirectory(), "svn/" + ref.getFullName()).isDirectory()).toList()), config);
	}

	@Nullable
	private static GitRemote find(@NotNull List<GitRemote> remotes, @Nullable String name) {
		for (GitRemote remote : remotes) {
			if (remote.getName().equals(name)) {
				return remote;
			}
		}
		return null;
	}

	/**
	 * The refs git-svn fetches (svn-remote.NAME.fetch = PATH:REF), each with its SVN URL; and the
	 * remote refs its branches and tags lines (branches/*:refs/remotes/origin/*) name, '*' one name,
	 * of svnRefs: those git-svn keeps its data for (GIT_DIR/svn/REF), not a Git remote's refs there.
	 */
	private static Markers readMarkers(Config config, List<Branch> svnRefs) {
		Markers markers = new Markers();
		for (String name : config.getSubsections("svn-remote")) {
			String url = config.getString("svn-remote", name, "url");
			for (String key : new String[] {"branches", "tags", "fetch"}) {
				for (String fetch : config.getStringList("svn-remote", name, key)) {
					int colon = fetch.lastIndexOf(':');
					if (url != null && colon >= 0) {
						String path = fetch.substring(0, colon);
						String ref = fetch.substring(colon + 1);
						Matcher glob = glob(ref).matcher("");
						for (Branch branch : ref.contains("*") ? svnRefs : List.of(Branch.of(ref))) {
							if (!ref.contains("*") || glob.reset(branch.getFullName()).matches()) {
								String at = ref.contains("*") ? path.replace("*", glob.group(1)) : path;
								markers.put(branch, new SvnRepo(at.isEmpty() ? url : url + "/" + at));
							}
						}
					}
				}
			}
		}
		return markers;
	}

	/** The pattern of a git-svn branches or tags line's path or ref, whose '*' (group 1) is one name. */
	static Pattern glob(String pattern) {
		return Pattern.compile(Pattern.quote(pattern).replace("*", "\\E([^/]+)\\Q"));
	}

	private static List<Branch> refNames(Repository repo, String prefix) throws IOException {
		List<Branch> result = new ArrayList<>();
		for (Ref ref : repo.getRefDatabase().getRefsByPrefix(prefix)) {
			if (!ref.isSymbolic()) {
				result.add(Branch.of(ref.getName()));
			}
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * The branch on the remote that branch is configured to merge (branch.NAME.merge), or null.
	 */
	@Nullable
	public static Branch findBranch(@NotNull Branch branch, @NotNull GraphRequest request) {
		ParentInfo info = create(request.getRepository(), request.getConfig()).getTrackingInfo(branch);
		return info != null ? info.getMerge() : null;
	}

	/**
	 * Creates branch dest at the commit of source, without upstream ("git branch --no-track").
	 */
	public static void copy(@NotNull Branch source, @NotNull Branch dest, @NotNull CommandOutputListener listener, @NotNull GraphRequest request) {
		new CreateTrackingBranch(request.getDirectory(), request.getExecutor()).createBranch(dest, source, false, listener);
	}

	/**
	 * The branch HEAD is on, or null if detached.
	 */
	@Nullable
	public Branch getBranch() {
		return current;
	}

	@NotNull
	public List<GitRemote> getRemotes() {
		return remotes;
	}

	@NotNull
	public List<GitRemote> getGitRemotes() {
		return remotes;
	}

	@NotNull
	public List<RemoteId> getRemoteIds() {
		return new ArrayList<>(remotes);
	}

	/**
	 * Remotes branches track that are not configured, such as "." for a local upstream branch.
	 */
	@NotNull
	public List<RemoteId> getExtraRemoteIds() {
		Map<String, RemoteId> extra = new LinkedHashMap<>();
		for (ParentInfo info : tracking.values()) {
			String name = info.getRemoteName();
			if (name != null && findRemote(name) == null && !extra.containsKey(name)) {
				extra.put(name, new GitRemote(name, name, null, false));
			}
		}
		return new ArrayList<>(extra.values());
	}

	@NotNull
	public Markers getMarkers() {
		return markers;
	}

	@NotNull
	public Set<RemoteKey> getRemoteKeys() {
		Set<RemoteKey> keys = new LinkedHashSet<>();
		for (GitRemote remote : remotes) {
			keys.add(new RemoteKey(remote.getName()));
		}
		return keys;
	}

	@Nullable
	public GitRemote findRemote(@Nullable String name) {
		return find(remotes, name);
	}

	/**
	 * The remotes of git-svn (svn-remote.NAME.url).
	 */
	@NotNull
	public List<SvnRemote> getSvnRemotes() {
		List<SvnRemote> result = new ArrayList<>();
		for (String name : config.getSubsections("svn-remote")) {
			String url = config.getString("svn-remote", name, "url");
			if (url != null) {
				result.add(new SvnRemote(name, new SvnRepo(url)));
			}
		}
		return result;
	}

	/**
	 * The Gerrit remote: one that pushes to refs/for/ (remote.NAME.push) or is reached on Gerrit's
	 * SSH port 29418; the current branch's remote is preferred. Null if there is none.
	 */
	@Nullable
	public GitRemote getReviewRemote() {
		ParentInfo info = current != null ? tracking.get(current) : null;
		List<GitRemote> candidates = new ArrayList<>(remotes);
		GitRemote upstream = info != null ? findRemote(info.getRemoteName()) : null;
		if (upstream != null) {
			candidates.add(0, upstream);
		}
		for (GitRemote remote : candidates) {
			for (String push : config.getStringList("remote", remote.getName(), "push")) {
				if (push.contains(":refs/for/")) {
					return remote;
				}
			}
			if (remote.getUrlText().matches("[a-z+]*://[^/]*:29418(/.*)?")) {
				return remote;
			}
		}
		return null;
	}

	/**
	 * The remote of remote.pushDefault, or null.
	 */
	@Nullable
	public GitRemote getDefaultPushRemote() {
		return findRemote(config.getString("remote", null, "pushDefault"));
	}

	@Nullable
	public TagInfo getRemoteSettings(@NotNull RemoteKey remote) {
		return findRemote(remote.getName()) != null ? new TagInfo(config, remote.getName()) : null;
	}

	/**
	 * The URLs of the remote, or null if it lacks a URL or a fetch refspec (see getPartialRemote).
	 */
	@Nullable
	public RemoteUrls getRemote(@NotNull UrlEntry remote) {
		String name = remote.getName();
		String url = config.getString("remote", name, "url");
		if (findRemote(name) == null || url == null || config.getStringList("remote", name, "fetch").length == 0) {
			return null;
		}
		String pushUrl = config.getString("remote", name, "pushurl");
		return new RemoteUrls(UrlBuilder.parse(url), pushUrl != null ? UrlBuilder.parse(pushUrl) : null);
	}

	/**
	 * The [remote "name"] section whatever it lacks, or null if there is none.
	 */
	@Nullable
	public PartialRemote getPartialRemote(@NotNull String name) {
		if (!config.getSubsections("remote").contains(name)) {
			return null;
		}
		String url = config.getString("remote", name, "url");
		return new PartialRemote(url != null ? UrlBuilder.parse(url) : null);
	}

	/**
	 * The local branches, sorted.
	 */
	@NotNull
	public List<Branch> getBranches() {
		return branches;
	}

	/**
	 * The remote-tracking branches, sorted.
	 */
	@NotNull
	public List<Branch> getRemoteBranches() {
		return remoteBranches;
	}

	@NotNull
	public List<Branch> getTags() {
		return tags;
	}

	/**
	 * The upstream configuration of the local branch, or null if it has none (or for HEAD, that of
	 * the current branch).
	 */
	@Nullable
	public ParentInfo getTrackingInfo(@NotNull Branch branch) {
		return tracking.get(branch.isHead() && current != null ? current : branch);
	}

	/** The branch's upstream; HEAD has none of its own (getTrackingInfo gives its branch's). */
	@Nullable
	public ParentInfo getParentInfo(@NotNull Branch branch) {
		return branch.isHead() ? null : getTrackingInfo(branch);
	}

	@Nullable
	public ParentInfo getBranchInfo(@NotNull Branch branch) {
		return getTrackingInfo(branch);
	}

	/**
	 * The upstream configurations of the branches that track remote.
	 */
	@NotNull
	public List<ParentInfo> getBranchInfos(@NotNull RemoteId remote) {
		List<ParentInfo> result = new ArrayList<>();
		for (ParentInfo info : tracking.values()) {
			if (remote.getName().equals(info.getRemoteName())) {
				result.add(info);
			}
		}
		return result;
	}

	@NotNull
	public List<ParentInfo> getEntries(@NotNull RemoteId remote) {
		return getBranchInfos(remote);
	}

	/**
	 * The configured upstream's tracking ref, e.g. refs/remotes/origin/main, or null.
	 */
	@Nullable
	public Branch getConfiguredUpstream(@NotNull Branch branch) {
		ParentInfo info = getTrackingInfo(branch);
		return info != null ? info.getTrackedBranch() : null;
	}

	@Nullable
	public Branch getTrackedRef(@NotNull Branch branch) {
		return getConfiguredUpstream(branch);
	}

	/**
	 * The remote-tracking branch of the same name as the local branch: on remoteName if given, else
	 * on the default remote first and then on the others. With configuredFirst a configured
	 * upstream wins. Returns the remote and the ref, or null.
	 */
	@Nullable
	public GitRepo<GitRemote, Branch> lookup(@NotNull Branch branch, @Nullable String remoteName, boolean configuredFirst) {
		Branch local = branch.isHead() && current != null ? current : branch;
		if (configuredFirst) {
			ParentInfo info = getTrackingInfo(local);
			if (info != null && info.getTrackedBranch() != null && findRemote(info.getRemoteName()) != null) {
				return new GitRepo<>(findRemote(info.getRemoteName()), info.getTrackedBranch());
			}
		}
		if (!local.isLocal()) {
			return null;
		}
		List<GitRemote> candidates = new ArrayList<>();
		for (GitRemote remote : remotes) {
			if (remoteName == null ? remote.isDefault() : remote.getName().equals(remoteName)) {
				candidates.add(0, remote);
			} else if (remoteName == null) {
				candidates.add(remote);
			}
		}
		for (GitRemote remote : candidates) {
			Branch ref = Branch.of(remote.getName(), local.getShortName());
			if (remoteBranches.contains(ref)) {
				return new GitRepo<>(remote, ref);
			}
		}
		return null;
	}

	@Nullable
	public GitRepo<GitRemote, Branch> findUpstream(@NotNull Branch branch, @Nullable String remoteName, boolean configuredFirst) {
		return lookup(branch, remoteName, configuredFirst);
	}

	/**
	 * Where git pushes the local branch by default: the remote (remoteName, without it or with
	 * configuredFirst the configured one, else the default remote) and there the configured upstream,
	 * else its branch of the same name; with includeNew also when that branch does not exist there
	 * yet. Null if there is none.
	 */
	@Nullable
	public GitRepo<GitRemote, List<Branch>> findPushTargets(@NotNull Branch branch, @Nullable String remoteName, boolean configuredFirst, boolean includeNew) {
		Branch local = branch.isHead() && current != null ? current : branch;
		if (!local.isLocal()) {
			return null;
		}
		ParentInfo info = configuredFirst || remoteName == null ? getTrackingInfo(local) : null;
		GitRemote remote = info != null && info.getRemoteName() != null ? findRemote(info.getRemoteName()) : findRemote(remoteName);
		for (int i = 0; remote == null && remoteName == null && i < remotes.size(); i++) {
			remote = remotes.get(i).isDefault() ? remotes.get(i) : null;
		}
		if (remote == null) {
			return null;
		}
		Branch target = info != null && remote.getName().equals(info.getRemoteName()) && info.getTrackedBranch() != null ? info.getTrackedBranch() : Branch.of(remote.getName(), local.getShortName());
		return includeNew || remoteBranches.contains(target) ? new GitRepo<>(remote, Collections.singletonList(target)) : null;
	}
}
