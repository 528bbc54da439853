/*
 * Background task that works out which issue references a push will newly publish. For each
 * repository file in the request it finds the commits to push, fills pushed and pushable commit
 * lists with merge-base searches against upstream or remote tips, and collects issue keys from
 * those commits' messages and from any stored per-file message. Issues whose keys also appear in
 * pushed commits are dropped, and the rest are wrapped in an IssueFinder stored as
 * owner.resolvable under owner.lock, followed by a signal on that lock. Every lock check stops the
 * task without publishing once owner.currentTask refers to another task.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PushResolveTask implements Runnable {

	final PushRunner owner;

	final MultiMap request;

	PushResolveTask ( PushRunner owner, MultiMap request ) {
		this.owner = owner;
		this.request = request;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run () {
		try {
			// When disabled or without an environment the lock is still signalled, as on the
			// normal path after publishing, but owner.resolvable is left unchanged.
			if ( owner.environment == null || !PushRunner.isEnabled() ) {
				owner.LOG.debug( " ... environment == null || !ENABLED" );
				owner.lock.signal();
				return;
			}

			// These sets gather results across every file in the request, so a key found in a
			// pushed commit of one repository also filters that key out for another.
			final Set pushedIssueKeys = new HashSet();
			final Set resolvableIssueKeys = new HashSet();
			final Set resolvableIssues = new HashSet();

			for ( final File file : (Set<File>) request.getFiles() ) {
				final Map results = new HashMap();
				// The per-file map is registered before any check, so a file skipped below still
				// leaves an empty map in owner.checked.
				owner.checked.put( file, results );
				final Set commits = request.getCommits( file );
				owner.LOG.debug( " checking " + file + ": " + commits );
				final GraphRequest graph = owner.repositories.open( new Keys( file ) );
				try {

					final BugtraqConfig bugtraqConfig = BugtraqConfig.parse( graph.getRepository().getConfig() );
					if ( bugtraqConfig == null ) {
						owner.LOG.debug( " ... bugtraqConfig == null" );
						// continue leaves the try block, so the finally clause still closes the
						// graph.
						continue;
					}

					final IssueUrl url = BugtraqLookup.forConfig( bugtraqConfig ).getUrl();
					if ( url == null ) {
						owner.LOG.debug( " ... url == null" );
						continue;
					}

					final Set commitsToPush = new HashSet();
					final JGitRepository repository = graph.getRepository();
					final RefsSnapshot commitIndex = RefsSnapshot.create( repository, graph.getConfigLookup() );

					// An empty commit set means every ref gathered by Branches.collectRefs is
					// checked.
					if ( commits.isEmpty() ) {
						final List heads = new ArrayList();
						Branches.collectRefs( null, heads, null, repository.getJGitRepository() );
						commitsToPush.addAll( heads );

					} else {
						// Pairs with a null branch are skipped, and a pair without a commit uses
						// the commit resolved from its branch.
						for ( final BranchCommit pair : (Collection<BranchCommit>) commits ) {
							Branch branch = pair.getBranch();
							if ( branch != null ) {
								if ( branch.isDetached() ) {
									// replace detached head with current branch
									final Branch current = repository.getCurrentBranch();
									if ( current != null ) {
										branch = current;
									} else { // give up
										continue;
									}
								}
								Commit commit = pair.getCommit();
								if ( commit == null ) {
									commit = repository.resolveCommit( branch );
								}
								commitsToPush.add( new ListUtils( commit, branch ) );
							}
						}
					}

					owner.LOG.debug( " ... commitsToPush=" + commitsToPush );
					final ResolvableBranchFilter filter = new ResolvableBranchFilter( repository, graph.getConfigLookup() );
					for ( final ResolvedRef entry : (Collection<ResolvedRef>) commitsToPush ) {
						owner.LOG.debug( " checking " + entry );
						final Branch branch = entry.getBranch();
						if ( !filter.isResolvable( branch ) ) {
							owner.LOG.debug( " ... !isResolvableBranch" );
							continue;
						}

						// The first search marks the local commit red and, when an upstream
						// exists, its tip green; collectMergeBases then fills pushed and pushable.
						final MergeBaseFinder resolvable = new MergeBaseFinder( repository );
						resolvable.addRed( entry.getCommit() );

						final GitRepo branchStatus = PushRunner.prepare( branch, commitIndex, repository );
						final Commit remote = (Commit) branchStatus.getCommit();
						final List pushed = new ArrayList();
						final List pushable = new ArrayList();
						if ( remote != null ) {
							resolvable.addGreen( remote );
							resolvable.collectMergeBases( pushed, pushable, null, CancelCheck.NEVER );
							pushed.add( remote ); // the upstream's tip is pushed, though a merge base (never listed) in a fast-forward push

							// With an upstream, a second search uses the same red commit against
							// remote branch tips; when the status has a remote key, only
							// resolvable remote branches whose commit equals that key count.
							// pushable then keeps only commits the second search also lists.
							final RemoteKey fullBranchStatusInfo = (RemoteKey) branchStatus.getIndex();
							final MergeBaseFinder resolvable2 = new MergeBaseFinder( repository );
							resolvable2.addRed( entry.getCommit() );
							for ( ResolvedRef remoteRef : (List<ResolvedRef>) Branches.getRemoteBranches( repository ) ) {
								final Branch remoteBranch = remoteRef.getBranch();
								if ( fullBranchStatusInfo != null ) {
									if ( !Objects2.equal( remoteBranch.getCommit(), fullBranchStatusInfo ) ||
										!filter.isResolvable( remoteBranch ) ) {
										continue;
									}
								}
								final Commit remoteTip = repository.getTipCommit( remoteBranch );
								if ( remoteTip != null ) {
									resolvable2.addGreen( remoteTip );
								}
							}

							final List<Commit> resolvable2List = new ArrayList<Commit>();
							resolvable2.collectMergeBases( null, resolvable2List, null, CancelCheck.NEVER );

							owner.LOG.debug( " ... pushable2=" + resolvable2List );
							pushable.retainAll( resolvable2List );

						} else {
							// Without an upstream, the tips of all remote branches are green in
							// the single search.
							for ( ResolvedRef remoteRef : (List<ResolvedRef>) Branches.getRemoteBranches( repository ) ) {
								final Branch remoteBranch = remoteRef.getBranch();
								final Commit remoteTip = repository.getTipCommit( remoteBranch );
								if ( remoteTip != null ) {
									resolvable.addGreen( remoteTip );
								}
							}
							resolvable.collectMergeBases( pushed, pushable, null, CancelCheck.NEVER );
						}
						owner.LOG.debug( " ... pushable=" + pushable );
						owner.LOG.debug( " ... pushed=" + pushed );

						// The upstream commit, possibly null, is recorded under both the branch
						// and the local commit's id.
						results.put( branch, remote );
						results.put( new CommitIdRef( entry.getCommit() ), remote );

						// Keys from already pushed commits are gathered only to filter issues at
						// the end.
						for ( final Commit pushedCommit : (Collection<Commit>) pushed ) {

							final Collection<IssueInfo> issues = (Collection<IssueInfo>) IssueFinder.find(
								repository.getCommitInfo( pushedCommit ).getMessage(),
								url,
								pushedCommit );
							for ( final IssueInfo issue : issues ) {
								pushedIssueKeys.add( issue.getKey() );
							}
						}
						owner.LOG.debug( " ... pushedIssueKeys=" + pushedIssueKeys );

						for ( final Commit pushableCommit : (Collection<Commit>) pushable ) {
							// A commit found in both lists is skipped, so its issues can enter
							// only through other commits.
							final boolean isPushed = pushed.contains( pushableCommit );
							if ( isPushed ) {
								owner.LOG.debug( " ... won't process " + pushableCommit );
								continue;
							}

							final Collection<IssueInfo> issues = (Collection<IssueInfo>) IssueFinder.find(
								repository.getCommitInfo( pushableCommit ).getMessage(),
								url,
								pushableCommit );
							for ( final IssueInfo issue : issues ) {
								// Set.add returns false for a key seen before, so resolvableIssues
								// keeps the first IssueInfo found for each key.
								if ( resolvableIssueKeys.add( issue.getKey() ) ) {
									owner.LOG.debug( " ... resolvable " + issue.getKey() );
									resolvableIssues.add( issue );
								}
							}
						}

						// A message stored for this file in owner.fileKeys adds its issue keys
						// too, parsed with PushRunner.getFormat().
						final String message = (String) owner.fileKeys.get( file );
						if ( message != null ) {
							for ( final IssueInfo issue : (Collection<IssueInfo>) IssueFinder.find( message, url, PushRunner.getFormat() ) ) {
								if ( resolvableIssueKeys.add( issue.getKey() ) ) {
									owner.LOG.debug( " ... resolvable " + issue.getKey() );
									resolvableIssues.add( issue );
								}
							}
						}
					}

					// Checked after each file inside the try, so a superseded task still closes
					// the graph and stops without publishing.
					synchronized ( owner.lock ) {
						if ( owner.currentTask != this ) {
							// abort
							return;
						}
					}

				} finally {
					graph.close();
				}
			}

			IssueFinder resolvable;
			synchronized ( owner.lock ) {
				if ( owner.currentTask != this ) {
					// abort
					return;
				}
				owner.LOG.debug( "Filtering resolvable packets" );
				// Example: pushable commits mention ABC-1 and ABC-2 while a pushed commit mentions
				// ABC-1, so only ABC-2 is published.
				final Set filtered = new HashSet();
				for ( final IssueInfo issue : (Collection<IssueInfo>) resolvableIssues ) {
					if ( !pushedIssueKeys.contains( issue.getKey() ) ) {
						filtered.add( issue );
					}
				}
				resolvable = IssueFinder.create( owner.environment, filtered );
				owner.resolvable = resolvable;
				// Notify that resolvableIssues have been changed
				owner.lock.signal();
			}
			if ( resolvable != null ) {
				// Called outside the lock, with Progress.DONE and a null context.
				resolvable.canProceed( Progress.DONE, null );
			}

		} catch ( final OperationException ex ) {
			// An OperationException is only logged.
			owner.LOG.error( ex.getMessage(), ex );
		}
	}

}
