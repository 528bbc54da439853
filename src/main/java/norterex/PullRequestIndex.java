/*
 * Builds and queries an index of pull-request states from commit statuses. create groups records
 * by branch pair. In each pair, the records that are not remote-only form one head state, and the
 * leftover remote-only records form extra states grouped by object reference. buildEntry merges
 * each group into one PullRequestState, using bindings by reference and the pull heads known per
 * branch to set its flags. The index has no methods that change its two maps and answers lookups
 * by branch pair, by object id, or as a full list.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestIndex {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.review.pullRequest");

    /**
     * Builds the index in this order: bindings by object id, pull heads by branch, then records
     * grouped per branch pair. Records of each pair are split into heads and remote-only extras
     * before any state is built.
     */
    public static PullRequestIndex create(@NotNull Collection entries, @Nullable FileRef fileRef, @Nullable Collection refEntries, @NotNull JGitRepository repository2) {
        // Only statuses that yield a binding with no target are indexed here, by reference;
        // buildEntry rebuilds bindings against the real base commit.
        MultiMap bindingsMap = MultiMap.create();
        
        for (Iterator statusIt = entries.iterator(); statusIt.hasNext();) {
            CommitStatus statusEntry2 = (CommitStatus) statusIt.next();
            ReviewBinding binding = ReviewBinding.of(statusEntry2, null);
            if (binding == null)
                continue;

            bindingsMap.put(statusEntry2.getRef(), statusEntry2);
        }

        // This map stays null when no refs are given, which buildEntry reads as no pull-head data:
        // needsMerge and allPushIgnored then stay false.
        MultiMap pullHeadsMap = null;
        if (refEntries != null) {
            pullHeadsMap = MultiMap.create();
            
            for (Iterator ll = refEntries.iterator(); ll.hasNext();) {
                ResolvedRef refEntry2 = (ResolvedRef) ll.next();
                Branch refBranch = refEntry2.getBranch();
                // A branch that reports remote is re-keyed by Branch.of of its name, so heads of
                // the same name collect under one key.
                if (refBranch.isRemote(false))
                    refBranch = Branch.of(refBranch.getName());
                pullHeadsMap.put(refBranch, refEntry2.getCommit());
            }
            
        }
        
        // Statuses without a record or without a source branch are left out of every state.
        MultiMap allEntriesMap = MultiMap.create();
        for (Iterator statusIt = entries.iterator(); statusIt.hasNext();) {
            CommitStatus statusEntry2 = (CommitStatus) statusIt.next();
            PullRequestRecord record = PullRequestRecord.of(statusEntry2);
            if (record == null)
                continue;
            Branch baseBranch = statusEntry2.getSource().getBranch();
            if (baseBranch == null)
                continue;
            allEntriesMap.put(new GitRepo(baseBranch, record.getBranch()), record);
        }
        
        Map entriesToAdd = new HashMap();
        MultiMap extraEntriesMapToAdd = MultiMap.create();
        for (Iterator pIt = allEntriesMap.keys().iterator(); pIt.hasNext();) {
            GitRepo gitRepo = (GitRepo) pIt.next();
            List allRecordList = new ArrayList(allEntriesMap.get(gitRepo));
            List headList = new ArrayList();
            List extraRecordList = new ArrayList();
            java.util.Set usedHeadObjectIdSet = new HashSet();
            Collections.sort(allRecordList, new ReviewOrderComparator());
            for (Iterator ListIt = allRecordList.iterator(); ListIt.hasNext();) {
                PullRequestRecord pullRequestRecord = (PullRequestRecord) ListIt.next();
                if (pullRequestRecord.isRemoteOnly()) {
                    extraRecordList.add(pullRequestRecord);
                    continue;
                }
                // The refs of head records decide below which remote-only records join the head
                // state.
                usedHeadObjectIdSet.add(pullRequestRecord.getEntry().getRef());
                headList.add(pullRequestRecord);
            }

            // Remote-only records sharing a ref with a head are removed from the extras and merged
            // into the head state. Example: heads A(r1) and extras B(r1), C(r2) give one head
            // state from A and B, and C stays an extra.
            if (headList.size() > 0) {
                List useExtraRecords = new ArrayList();
                for (Iterator valueIt = extraRecordList.iterator(); valueIt.hasNext();) {
                    PullRequestRecord extraRecord = (PullRequestRecord) valueIt.next();
                    if (usedHeadObjectIdSet.contains(extraRecord.getEntry().getRef())) {
                        valueIt.remove();
                        useExtraRecords.add(extraRecord);
                    }
                }
                PullRequestState pullRequestState = buildEntry((Branch) gitRepo.getBranch(), Lists.concat(new List[] {
                    headList, useExtraRecords
                }),  fileRef, bindingsMap,  pullHeadsMap, repository2);
                // A null state (no tip commits) leaves the pair without a head entry.
                if (pullRequestState != null)
                    entriesToAdd.put(gitRepo, pullRequestState);
            }
            // Leftover extras, or all records of a pair with no heads, become one extra state per
            // distinct ref, so a pair can get several.
            if (extraRecordList.size() > 0) {
                MultiMap m = MultiMap.create();
                Iterator ListIt = extraRecordList.iterator();
                while (ListIt.hasNext()) {
                    PullRequestRecord extraRecord2 = (PullRequestRecord) ListIt.next();
                    m.put(extraRecord2.getEntry().getRef(), extraRecord2);
                }
                
                for (Iterator uIt = m.keys().iterator(); uIt.hasNext();) {
                    ObjectRef key = (ObjectRef) uIt.next();
                    List refRecordList = Lists.sorted(m.get(key), new ReviewNameComparator());
                    PullRequestState pullRequestState = buildEntry((Branch) gitRepo.getBranch(), refRecordList,  fileRef, bindingsMap,  pullHeadsMap, repository2);
                    if (pullRequestState != null)
                        extraEntriesMapToAdd.put(gitRepo, pullRequestState);
                }
               
            }
        }

        return new PullRequestIndex(entriesToAdd, extraEntriesMapToAdd);
    }

    /**
     * Merges one non-empty group of records for currentBranch into a state, or returns null when
     * no record has a tip commit; create passes only non-empty groups.
     */
    private static PullRequestState buildEntry(Branch currentBranch, List list, FileRef compare, MultiMap bindingsMap, MultiMap pullHeadsMap, JGitRepository repository2)
    {
        // After sorting by merge order, the first record supplies the target branch, tip, base,
        // files, merge base, starting labels and the ref used for bindings.
        List newList = Lists.sorted(list, new MergeOrderComparator());

        java.util.Set filteredPullHeads = pullHeadsMap != null ? pullHeadsMap.get(currentBranch) : null;

        PullRequestRecord record = (PullRequestRecord) newList.get(0);
        Branch targetBranch = record.getBranch();
        Commit tipHead = record.getTip();
        Commit target = record.getBase();
        FileRef file = record.getFile();

        FileRef secondFile = record.getSecondFile();
        Commit mergeBase = record.getMergeBase();
        List labels = new ArrayList();
        labels.addAll(record.getLabels());
        List tipHeadList = new ArrayList();
        List targetList = new ArrayList();
        java.util.Set bindings = new HashSet();
        // configureRemote stays true unless a contributing record is not remote-only, so it is
        // also true when no record contributes.
        boolean configureRemote = true;
        boolean hasMissingInfo = true;
        boolean noAffectedRepo = true;
        boolean hasFile = false;
        boolean hasLabel = false;
        List statusList = new ArrayList();
        for (Iterator it = newList.iterator(); it.hasNext();) {
            PullRequestRecord valueRecord = (PullRequestRecord) it.next();
            CommitStatus statusEntry2 = valueRecord.getEntry();
            statusList.add(statusEntry2);
            // hasMissingInfo stays true only while every status so far has extra tags;
            // noAffectedRepo stays true only while every status has tags.
            hasMissingInfo &= statusEntry2.getExtraTags() != null;
            noAffectedRepo &= statusEntry2.getTags() != null;
            // Every record in a group must name the same branch as the first.
            Assertions.isTrue(Objects2.equal(targetBranch, valueRecord.getBranch()));
            List tipHeads = valueRecord.getTipCommits();
            // Tip and base commits are merged without duplicates, keeping first-seen order across
            // records.
            for (Iterator tipIt = tipHeads.iterator(); tipIt.hasNext();) {
                Commit tipHeadVal = (Commit) tipIt.next();
                if (!tipHeadList.contains(tipHeadVal))
                    tipHeadList.add(tipHeadVal);
            }
            
            List targets = valueRecord.getBaseCommits();
            for (Iterator targetIt = targets.iterator(); targetIt.hasNext();) {
                Commit targetVal = (Commit) targetIt.next();
                if (!targetList.contains(targetVal))
                    targetList.add(targetVal);
            }

            // While every status so far has extra tags, the record adds nothing to flags or
            // labels; once one lacks them, it and all later records do. Example: with, without,
            // with: the first is skipped, the second and third contribute.
            if (hasMissingInfo)
                continue;
        
            boolean configureRemoteVal = valueRecord.isRemoteOnly();
            configureRemote &= configureRemoteVal;
            // hasFile and hasLabel need a non-null compare file; each turns true when a
            // contributing record's file path equals that path, or its labels contain it.
            hasFile |= compare != null && Objects2.equal(valueRecord.getFile().getPath(), compare.getPath());
            hasLabel |= compare != null && valueRecord.getLabels().contains(compare.getPath());

            List valueRecordLabels = valueRecord.getLabels();
            for (Iterator labelIt = valueRecordLabels.iterator(); labelIt.hasNext();) {
                String label = (String) labelIt.next();
                if (!labels.contains(label))
                    labels.add(label);
            }

        }

        ObjectRef objectId = record.getEntry().getRef();
        // Every status bound to the first record's ref must give a non-null binding against the
        // base commit; the set drops duplicates.
        for (Iterator bindingIt = bindingsMap.get(objectId).iterator(); bindingIt.hasNext(); bindings.add(Assertions.notNull(ReviewBinding.of((CommitStatus) bindingIt.next(), target))));

        if (tipHeadList.isEmpty()) {
            LOG.warn((new StringBuilder()).append("Pull request '").append(objectId).append("' has no tip-head.").toString());
            return null;
        }
        // needsMerge is true when pull heads are known for this branch and not all of them are
        // second parents of merge commits among the tips and bases. Example: pull head P and a tip
        // with parents X and P give [P], so it is false.
        boolean needsMerge = filteredPullHeads != null && !findMergeCommits(Lists.concat(new List[]{tipHeadList, targetList}), repository2, objectId).containsAll(filteredPullHeads);
        // allPushIgnored is true when pull-head data exists but holds no entry for this branch.
        boolean allPushIgnored = pullHeadsMap != null && !pullHeadsMap.containsKey(currentBranch);
        List bindingList = Lists.toList(Lists.mapped(bindings, ItemMapper.INSTANCE));
        return new PullRequestState(currentBranch, targetBranch, tipHeadList, targetList, tipHead, target, statusList,  file,  secondFile, configureRemote, mergeBase, hasFile, hasLabel, needsMerge, allPushIgnored, hasMissingInfo, noAffectedRepo, labels, bindingList);
    }
    
    // Collects the second parent of every head that is a merge commit.
    public static List findMergeCommits(@NotNull List commitList, @NotNull JGitRepository repository2, @Nullable ObjectRef reviewEntry)
    {
        List filteredCommitList = new ArrayList();
        
        for (Iterator tipHeadsIt = commitList.iterator(); tipHeadsIt.hasNext();) {
            Commit tipHead = (Commit) tipHeadsIt.next();
            
            // Commits absent from the repository and commits without exactly two parents are
            // skipped; a warning is logged only when reviewEntry is given. Example: a three-parent
            // merge adds nothing.
            if (!repository2.hasCommit(tipHead)) {
                if (reviewEntry != null)
                    LOG.warn((new StringBuilder()).append("Could not find pull request head '").append(tipHead).append("' for pull request '").append(reviewEntry).append("'").toString());
            } else {
                List tipHeadParents = repository2.getCommit(tipHead).getParents();
                if (tipHeadParents.size() != 2) {
                    if (reviewEntry != null)
                        LOG.warn((new StringBuilder()).append("Invalid pull request head ").append(tipHead).append(" (expected a merge commit, but has ").append(tipHeadParents.size()).append(" parents instead) for pull request '").append(reviewEntry).append("'").toString());
                } else {
                    filteredCommitList.add(tipHeadParents.get(1));
                }
            }
        }
        
        
        return filteredCommitList;
    }

    private PullRequestIndex(@NotNull Map entries, @NotNull MultiMap extraEntries) {
        this.entries = entries;
        this.extraEntries =  extraEntries;
    }

    /**
     * Only head states are looked up here, by exact branch pair; extra states are not reachable
     * this way.
     */
    public PullRequestState get(@NotNull Branch remoteSourceBranch, @NotNull Branch remoteTargetBranch) {
        return (PullRequestState) entries.get(new GitRepo(remoteSourceBranch, remoteTargetBranch));
    }

    /**
     * Head states are scanned before extra states and the first match wins; returns null when
     * nothing matches.
     */
    public PullRequestState find(@NotNull ObjectRef objectId, boolean includeExtra) {
        Iterator iterator = entries.values().iterator();
        while (iterator.hasNext()) {
            PullRequestState pullRequestIndexVal = (PullRequestState) iterator.next();
            if (Objects2.equal(objectId, pullRequestIndexVal.getObjectId()))
                return pullRequestIndexVal;
        } 

        if (includeExtra) {
            Iterator secondIt = extraEntries.keys().iterator(); 
            while (secondIt.hasNext()) {
                GitRepo secondKey = (GitRepo) secondIt.next();
                Iterator secondIt2 = ((Collection) extraEntries.get(secondKey)).iterator();
                while (secondIt2.hasNext()) {
                    PullRequestState pullRequestIndexVal = (PullRequestState) secondIt2.next();
                    if (Objects2.equal(objectId, pullRequestIndexVal.getObjectId()))
                        return pullRequestIndexVal;
                }
            }

        }
        return null;
    }

    @NotNull
    public Collection getAll(boolean includeExtra) {
        if (!includeExtra) {
            // Without extras the result is a read-only view of the live map values, not a copy.
            Collection collection = Collections.unmodifiableCollection(entries.values());
            return collection;
        }
        // With extras a new list is built: all head states first, then the extra states key by
        // key.
        List list = new ArrayList();
        Object valueList = entries.values();
        list.addAll(((Collection) (valueList)));
        for (Iterator secondIt = extraEntries.keys().iterator(); secondIt.hasNext();) {
            GitRepo secondKey = (GitRepo) secondIt.next();
            list.addAll((Collection) extraEntries.get(secondKey));
        }

        return list;
    }

    private final Map entries;
    private final MultiMap extraEntries;
}
