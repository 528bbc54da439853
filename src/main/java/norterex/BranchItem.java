/*
 * Models one ref row (HEAD, local or remote branch, tag or other ref) in a branch list and renders
 * it as styled text. The constructor fixes the ref and its tracking data. Ahead/behind counts,
 * upstream, tag, repository, highlight and extra details are set later through synchronized
 * package-level setters. appendDetails builds the one-line label by dispatching on the ref kind.
 * addDetails lists renderer objects (HeadDetail, TrackedBranchDetail and others) that call back
 * into the static append methods here to build the detail rows. The name helpers split names at a
 * slash so the directory part can be styled apart from the last segment.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.miratra.common.gui.DetailText;
import com.miratra.common.gui.StyledText;
import com.miratra.common.gui.Target;
import com.miratra.common.gui.TextColor;
import com.miratra.common.gui.TextStyle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final public class BranchItem extends GraphItem {
	/**
	 * Upper bound for the tag message shown in a tag's label; a value of 0 turns the message off
	 * (see appendCommitSummary).
	 */
	private static final int maxMessageLength;
	private static final String signedTagPrefix;

	static {
		maxMessageLength = Settings2.getInt("branches.tag.maxMessageLength", 0, 1000, 100);
		signedTagPrefix = Settings2.getString("tag.signed.prefix", "\u26b7 ");
	}

	private final ResolvedRef ref;
	private final Branch trackedBranch;
	private final Branch pushTarget;
	private final Commit trackingConfig;
	private final boolean current;
	private final SvnInfo svnInfo;
	private final boolean showAsTracked;

	// mutable
	private Integer behindCount;
	/**
	 * Written by setCounts together with behindCount and upstream; all three stay null until
	 * counts are known.
	 */
	private Integer aheadCount;
	private Branch upstream;
	private ChangeEvent repository;
	private FileRef tag;
	private String tagMessage;
	private boolean highlighted;
	/**
	 * Optional extra info; appendDetails calls its appendTo and addDetails calls its addDetails.
	 */
	private BranchDetails extraDetails;

	/**
	 * Writes nothing for a ref that is not a local branch, so this row can be requested for every
	 * item.
	 */
	public static void appendLocalBranch(@NotNull Branch branchRef, @NotNull StyledText text) {
		if (!branchRef.isLocalBranch()) {
			return;
		}

		text.lineBreak(1);
		DetailText.appendLabel("Local Branch", text);
		text.append(branchRef.getName());

	}

	/**
	 * A tracked branch takes precedence over the configured one. When only trackingBranch is
	 * given, the row adds a warning that the configured tracked branch is missing. When both are
	 * null, only a line break is written.
	 */
	public static void appendTrackedBranch(
		@NotNull Branch branchRef,
		@Nullable Branch trackedBranch,
		@Nullable Branch trackingBranch,
		@NotNull StyledText text
	) {
		text.lineBreak(1);

		if (trackedBranch != null) {
			DetailText.appendLabel("Tracked Branch", text);
			appendPrefixedName(branchRef.getName(), trackedBranch.getName(), text);
		} else if (trackingBranch != null) {
			DetailText.appendLabel("Tracked Branch", text);
			appendPrefixedName(branchRef.getName(), trackingBranch.getName(), text);

			// Saves the current style so the warning can be coloured and the previous style
			// restored afterwards.
			TextStyle style = text.getStyle();
			text.setStyle(new TextStyle(TextColor.WARNING));
			text.append(" (just configured)");
			text.lineBreak(1);
			DetailText.appendIndent(text);
			text.append("Tracking is configured in .git/config but the tracked branch is not present.\n");
			DetailText.appendIndent(text);
			text.append("You may consider to invoke Stop Tracking to fix the configuration.");
			text.setStyle(style);
		}
	}

	public static void appendPushTarget(
		@NotNull Branch branchRef,
		@Nullable Branch trackedBranch,
		@Nullable Branch pushTarget,
		@NotNull StyledText text
	) {
		// Omitted when there is no push target or when it equals the tracked branch, which the
		// Tracked Branch row already shows.
		if (pushTarget == null || Objects2.equal(pushTarget, trackedBranch)) {
			return;
		}

		text.lineBreak(1);
		DetailText.appendLabel("Push Target", text);
		appendPrefixedName(branchRef.getName(), pushTarget.getName(), text);
	}

	public static void appendTrackingState(
		@Nullable Branch trackedBranch,
		@Nullable Branch upstream,
		@Nullable Integer aheadCount,
		@Nullable Integer behindCount,
		@Nullable SvnInfo svnInfo,
		@NotNull StyledText text
	) {
		if (trackedBranch == null && upstream == null) {
			return;
		}

		text.lineBreak(1);

		// && binds tighter than ||, so the word is pushable for a remote tracked branch or for any
		// known upstream; otherwise it is ahead.
		String action = (trackedBranch != null && trackedBranch.isRemoteBranch(true) || upstream != null) ? "pushable" : "ahead";

		// With counts unknown, only a not-pushable svn state gets a labelled row; otherwise just
		// the line break remains.
		if (aheadCount == null) {
			if (svnInfo != null && !svnInfo.isPushable()) {
				DetailText.appendLabel("Tracking State", text);
				text.append("(local commit, not pushable)");
			}
			return;
		}
		DetailText.appendLabel("Tracking State", text);

		// When the ahead count is known but the behind count is not, the label is written with no
		// value.
		if (behindCount == null) {
			return;
		}

		// For example, ahead 2 and behind 1 with a remote tracked branch gives 2 commits pushable,
		// 1 commit behind; 0 and 0 gives identical.
		int ahead = aheadCount;
		int behind = behindCount;
		if (ahead > 0) {
			text.append(String.valueOf(ahead));
			text.append(" commit");
			if (ahead > 1) {
				text.append("s");
			}
			text.append(" ");
			text.append(action);
		}
		if (behind > 0) {
			if (ahead > 0) {
				text.append(", ");
			}
			text.append(String.valueOf(behind));
			text.append(" commit");
			if (behind > 1) {
				text.append("s");
			}
			text.append(" behind");
		}

		if (ahead == 0 && behind == 0) {
			text.append("identical");
		}
	}

	/**
	 * The raw collection is cast element by element, so any element that is not a BranchItem
	 * throws ClassCastException.
	 */
	public static List<Branch> collectBranches(Collection items) {
		List<Branch> branches = new ArrayList<>();
		for (Object o : items) {
			BranchItem item = (BranchItem) o;
			branches.add(item.getBranch());
		}
		return branches;
	}

	/**
	 * A remote branch is its own target. A local branch yields its tracked branch only when the
	 * branch entry's info finds a repo for it, and that branch can itself be null. HEAD, tags and
	 * other refs give null.
	 */
	public static Branch resolveTarget(@NotNull BranchItem item, @NotNull BranchEntry branchEntry) {
		Branch branch = item.getBranch();
		if (branch.isRemoteBranch(true)) {
			return branch;
		} else if (branch.isLocalBranch()) {
			final GitRepo remote = branchEntry.getInfo().lookup(item.getBranch(), null, true);
			return remote != null ? item.getTrackedBranch() : null;
		} else {
			return null;
		}
	}

	public BranchItem(
		@NotNull ResolvedRef ref,
		@NotNull CommitListing commitListing,
		@Nullable Branch trackedBranch,
		@Nullable Branch pushTarget,
		@Nullable Commit trackingConfig,
		@Nullable SvnInfo svnInfo,
		boolean current,
		boolean showAsTracked
	) {
		super(commitListing);

		// A current item must be a local branch or HEAD, and only those kinds may carry a tracked
		// branch or a tracking config.
		Assertions.check(!current || ref.getRef().isLocalBranch() || ref.getRef().isHead());
		Assertions.check(ref.getRef().isLocalBranch() || ref.getRef().isHead() || trackedBranch == null && trackingConfig == null);

		this.ref = ref;
		this.svnInfo = svnInfo;
		this.trackedBranch = trackedBranch;
		this.pushTarget = pushTarget;
		this.trackingConfig = trackingConfig;
		this.current = current;
		this.showAsTracked = showAsTracked;
	}

	@Override
	public String getKey() {
		// Every HEAD item gets the bare ref-plus-NUL key; other refs append their full name after
		// the NUL separator.
		final Branch branchRef = ref.getRef();
		if (branchRef.isHead()) {
			return "ref\000";
		} else {
			return "ref\000" + branchRef.getFullName();
		}
	}

	@Override
	public boolean isCurrent() {
		return current;
	}

	@Override
	public String toString() {
		return ref.toString();
	}

	@Override
	public synchronized Target getIcon() {
		return null;
	}

	@Override
	public synchronized void appendDetails(@NotNull DetailHost host, @NotNull StyledText texts, @NotNull DetailOptions textOptions) {
		// The label is built in order: current marker, extra details, then the name rendered by
		// ref kind. HEAD is tested before the branch kinds.
		if (current) {
			texts.append(Labels.currentPrefix);
		}

		if (extraDetails != null) {
			extraDetails.appendTo(texts);
		}

		final Branch branchRef = ref.getRef();
		if (branchRef.isHead()) {
			appendHead(ref, texts);
		} else if (branchRef.isRemoteBranch(true)) {
			// A remote branch name drops its remote prefix when the host contains a RemoteEntry.
			appendBranchName(branchRef, host.find(RemoteEntry.class) != null, texts, showAsTracked);
		} else if (branchRef.isTag()) {
			appendCommitSummary(branchRef, this, texts);
		} else if (branchRef.isLocalBranch()) {
			// A TrackingHint lets the name drop the hinted remote, and an ExtraMarker in the host
			// hides the directory part.
			final TrackingHint trackingHint = host.find(TrackingHint.class);
			final boolean omitRemote = host.find(ExtraMarker.class) != null;
			appendTrackingDetails(
				branchRef,
				this,
				trackingHint != null ? trackingHint.getRemoteName() : null,
				omitRemote,
				texts
			);
		} else if (branchRef.isOther()) {
			appendPlainBranch(branchRef, texts);
		}
	}

	@Override
	protected void addDetails(@NotNull List details, @NotNull DetailOptions options) {
		// Rows appear in this order, and each renderer decides at render time what, if anything,
		// to write.
		details.add(new HeadDetail(this, null));
		details.add(new TrackedBranchDetail(this, null));
		details.add(new PushTargetDetail(this, null));
		details.add(new TrackingStateDetail(this, null));

		super.addDetails(details, options);

		// Tag rows are added only once setTag has supplied a tag. An empty or blank message
		// becomes null after escaping and trimming.
		final FileRef fileRef = getTag();
		if (fileRef != null) {
			details.add(createDetail("Tag Message", StringUtils.trimToNull(Html.escape(StringUtils.emptyIfNull(getTagMessage())))));
			details.add(createDateDetail("Tag Date", fileRef.getDate(), options));
			details.add(createDetail("Tagger", formatPerson(fileRef.getTaggerName(), fileRef.getTaggerEmail())));
		}

		details.add(new ExtraDetailRenderer(this));
		details.add(new SvnRepositoryDetail(this, null));

		final BranchDetails extraDetails = getExtraDetails();
		if (extraDetails != null) {
			extraDetails.addDetails(details, options);
		}
	}

	@Override
	public synchronized String getIdentity() {
		final Branch branchRef = ref.getRef();
		final StringBuilder keyBuilder = new StringBuilder();
		keyBuilder.append(branchRef.getName());
		if (branchRef.isTag()) {
			final String tagMessage = getTagMessage();
			if (tagMessage != null) {
				keyBuilder.append('\000');
				keyBuilder.append(tagMessage);
			}
		}

		return keyBuilder.toString();
	}

	public boolean isShowAsTracked() {
		return showAsTracked;
	}

	public String getShortName() {
		return ref.getRef().getShortName();
	}

	/**
	 * @return extra data comprising a GUI representation of a certain kind of info applying to this branch
	 */
	public synchronized BranchDetails getExtraDetails() {
		return extraDetails;
	}

	public synchronized void setExtraDetails(BranchDetails extraDetails) {
		this.extraDetails = extraDetails;
	}

	/**
	 * Returns true when there is no tracked branch, when either count is unknown, or when the
	 * branch is ahead. It gives false only when both counts are known and ahead is 0.
	 */
	public boolean isAheadBehindUnknown() {
		if (getTrackedBranch() == null) {
			return true;
		} else {
			synchronized (this) {
				return aheadCount == null || behindCount == null || aheadCount > 0;
			}
		}
	}

	@NotNull
	public Branch getBranch() {
		return ref.getRef();
	}

	@NotNull
	public ResolvedRef getRefInfo() {
		return ref;
	}

	public synchronized Integer getAheadCount() {
		return aheadCount;
	}

	public synchronized Integer getBehindCount() {
		return behindCount;
	}

	public synchronized Branch getUpstream() {
		return upstream;
	}

	/**
	 * Sets all three values under one lock so that appendTrackingDetails, which reads them in one
	 * synchronized block, sees a matching set.
	 */
	synchronized void setCounts(@Nullable Integer ahead, @Nullable Integer behind, @Nullable Branch upstream) {
		this.aheadCount = ahead;
		this.behindCount = behind;
		this.upstream = upstream;
	}

	@Nullable
	public Branch getTrackedBranch() {
		return trackedBranch;
	}

	public Branch getPushTarget() {
		return pushTarget;
	}

	public Commit getTrackingConfig() {
		return trackingConfig;
	}

	public SvnInfo getSvnInfo() {
		return svnInfo;
	}

	public synchronized ChangeEvent getRepository() {
		return repository;
	}

	synchronized void setRepository(ChangeEvent repository) {
		this.repository = repository;
	}

	public synchronized FileRef getTag() {
		return tag;
	}

	public synchronized String getTagMessage() {
		return tagMessage;
	}

	/**
	 * Line ends are normalized before the message is stored; a null message stays null.
	 */
	synchronized void setTag(@Nullable FileRef tag, @Nullable String message) {
		this.tag = tag;
		if (message != null) {
			message = StringUtils.normalizeLineEnds(message);
		}
		this.tagMessage = message;
	}

	public synchronized boolean isHighlighted() {
		return highlighted;
	}

	synchronized void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * Shows HEAD followed by its formatted commit id in parentheses, in info style.
	 */
	private static void appendHead(ResolvedRef ref, StyledText text) {
		text.append("HEAD");

		final String id = Formatter.formatId(ref.getCommit().getId());
		text.appendStyled(" (" + id + ")", GuiStyles.infoStyle);
	}

	/**
	 * For example, origin/feature/x with remote origin and isTrackedBranch true becomes feature/x,
	 * written as an info-styled feature/ plus x. showTracked styles the last segment as well.
	 */
	private static void appendBranchName(Branch branchRef, boolean isTrackedBranch, StyledText text, boolean showTracked) {
		String name = branchRef.getName();

		final RemoteKey headEntry = branchRef.getRemote();
		if (isTrackedBranch && headEntry != null) {
			final String remoteId = Assertions.notNull(headEntry.getName());

			if (name.startsWith(remoteId + '/')) {
				name = name.substring(remoteId.length() + 1);
			}
		}

		final String namePrefix;
		final String nameSuffix;
		final int slash = name.lastIndexOf('/');
		// Because the test is slash > 0, a name whose only slash is its first character is not
		// split.
		if (slash > 0) {
			namePrefix = name.substring(0, slash + 1);
			nameSuffix = name.substring(slash + 1);
		} else {
			namePrefix = null;
			nameSuffix = name;
		}

		if (namePrefix != null) {
			text.appendStyled(namePrefix, GuiStyles.infoStyle);
		}

		if (showTracked) {
			text.appendStyled(nameSuffix, GuiStyles.infoStyle);
		} else {
			text.append(nameSuffix);
		}
	}

	/**
	 * A trimmed message that contains both PGP signature markers marks the tag as signed with the
	 * configured prefix.
	 */
	private static void appendCommitSummary(Branch branchRef, BranchItem item, StyledText text) {
		String message = StringUtils.trimToNull(item.getTagMessage());
		if (message != null && message.contains("BEGIN PGP SIGNATURE") && message.contains("END PGP SIGNATURE")) {
			text.append(signedTagPrefix);
		}

		final String name = branchRef.getName();
		final int slash = name.lastIndexOf('/');
		if (slash > 0) {
			final String namePrefix = name.substring(0, slash + 1);
			final String nameSuffix = name.substring(slash + 1);

			text.appendStyled(namePrefix, GuiStyles.infoStyle);
			text.append(nameSuffix);
		} else {
			text.append(name);
		}

		// Newlines, tabs and carriage returns become spaces so the message stays on the label's
		// single line; it is then abbreviated to maxMessageLength.
		if (maxMessageLength > 0 && message != null) {
			message = message.replace('\n', ' ').replace('\t', ' ').replace('\r', ' ');
			text.appendStyled(" - " + StringUtils.abbreviate(message, maxMessageLength), GuiStyles.infoStyle);
		}
	}

	private static void appendTrackingDetails(
		@NotNull Branch branchRef,
		@NotNull BranchItem item,
		@Nullable String trackedRemote,
		boolean omitDirectory,
		@NotNull StyledText text
	) {
		// Bold applies only to the name and is switched off right after it.
		if (item.current) {
			text.setBold(true);
		}

		String name = branchRef.getName();
		// Strips the hinted remote and one following slash, so origin/main with remote origin
		// becomes main.
		if (trackedRemote != null && name.startsWith(trackedRemote)) {
			name = name.substring(trackedRemote.length());
			if (name.startsWith("/")) {
				name = name.substring(1);
			}
		}

		final String namePrefix;
		final String nameSuffix;
		// slash is one past the last slash, so 0 means there is none; for example, feature/x
		// splits into feature/ and x.
		final int slash = name.lastIndexOf('/') + 1;
		if (slash == 0) {
			namePrefix = null;
			nameSuffix = name;
		} else {
			namePrefix = name.substring(0, slash);
			nameSuffix = name.substring(slash);
		}

		if (namePrefix != null && !omitDirectory) {
			text.appendStyled(namePrefix, GuiStyles.infoStyle);
		}
		text.append(nameSuffix);

		text.setBold(false);

		Integer aheadCount;
		Integer behindCount;
		Branch trackedBranchRef;
		Branch upstream;
		// Reads the counts and upstream under the item's lock so they come from the same setCounts
		// call.
		synchronized (item) {
			aheadCount = item.getAheadCount();
			behindCount = item.getBehindCount();
			trackedBranchRef = item.trackedBranch;

			upstream = item.getUpstream();
		}

		final boolean config = item.trackingConfig != null;

		// Without a tracking config, or with either count unknown, only the push target is shown
		// after a question mark. It uses error style when the item is highlighted.
		if (!config || aheadCount == null || behindCount == null) {
			final Branch pushTarget = item.pushTarget;
			if (pushTarget == null) {
				return;
			}

			final String pushTargetText = " ? " + relativeName(branchRef, pushTarget);
			text.appendStyled(pushTargetText, item.highlighted ? GuiStyles.errorStyle : GuiStyles.infoStyle);
			return;
		}

		// When the upstream differs from the tracked branch, the marker before the tracked name
		// shows only the behind state, and the ahead count moves into a bracket that names the
		// upstream.
		boolean upstreamDiffers = upstream != null && !Objects2.equal(trackedBranchRef, upstream);
		if (upstreamDiffers) {
			if (trackedBranchRef != null) {
				text.append(" ");
				if (behindCount == 0) {
					text.appendStyled("=", GuiStyles.infoStyle);
				} else if (behindCount > 0 && behindCount != 0) {
					text.appendStyled("<" + behindCount, new TextStyle(TextColor.DIMMED));
				}
			}
		} else {
			// Same upstream: with tracked origin/main, ahead 3 and behind 0, this writes 3> and
			// then origin, giving main 3> origin.
			text.append(" ");
			if (aheadCount == 0 && behindCount == 0) {
				text.appendStyled("=", GuiStyles.infoStyle);
			} else {
				if (aheadCount > 0) {
					text.appendStyled(aheadCount + ">", GuiStyles.aheadStyle);
				}
				if (behindCount > 0) {
					if (aheadCount > 0) {
						text.append(" ");
					}

					if (behindCount != 0) {
						text.appendStyled("<" + behindCount, GuiStyles.behindStyle);
					}
				}
			}
		}

		if (trackedBranchRef != null) {
			final String name2 = relativeName(branchRef, trackedBranchRef);
			text.appendStyled(" " + name2, GuiStyles.infoStyle);
		}

		// For example, tracked origin/main, upstream fork/main, ahead 2 and behind 0 gives main =
		// origin [2> fork/main].
		if (upstreamDiffers && aheadCount != 0) {
			text.appendStyled(" [", GuiStyles.infoStyle);
			text.appendStyled(aheadCount + ">", GuiStyles.aheadStyle);
			text.appendStyled(" " + upstream.getName() + "]", GuiStyles.infoStyle);
		}
	}

	/**
	 * Uses the same last-slash split as the other name helpers, without stripping any remote.
	 */
	private static void appendPlainBranch(Branch branchRef, StyledText text) {
		String name = branchRef.getName();

		final String namePrefix;
		final String nameSuffix;
		final int slash = name.lastIndexOf('/');
		if (slash > 0) {
			namePrefix = name.substring(0, slash + 1);
			nameSuffix = name.substring(slash + 1);
		} else {
			namePrefix = null;
			nameSuffix = name;
		}

		if (namePrefix != null) {
			text.appendStyled(namePrefix, GuiStyles.infoStyle);
		}

		text.append(nameSuffix);
	}

	/**
	 * Drops a trailing /name when the tracked branch ends with the local name, so origin/main for
	 * main gives origin; any other name is returned whole.
	 */
	private static String relativeName(@NotNull Branch branchRef, @NotNull Branch trackedBranch) {
		String name = trackedBranch.getName();
		if (name.endsWith('/' + branchRef.getName())) {
			name = name.substring(0, name.length() - branchRef.getName().length() - 1);
		}
		return name;
	}

	/**
	 * Splits otherName at its first slash. If the rest equals name, the part before the slash is
	 * written plain and /name in info style, as for main and origin/main. Otherwise otherName is
	 * written unstyled.
	 */
	private static void appendPrefixedName(String name, String otherName, StyledText text) {
		final String sharedPrefix;
		final int slash = otherName.indexOf('/');
		if (slash > 0 && Objects2.equal(name, otherName.substring(slash + 1))) {
			sharedPrefix = otherName.substring(0, slash);
		} else {
			text.append(otherName);
			return;
		}

		text.append(sharedPrefix);
		text.appendStyled("/" + name, GuiStyles.infoStyle);
	}
}
