/*
 * Works out the git status of a non-bare repository's working tree. scan builds the scanner and
 * calls walkIndex, which walks the index (DirCache) and the HEAD tree together and fills entries
 * with one ChangedEntry per path, plus placeholder entries for the directories above them. Callers
 * then pass each entry with its FileStatusView to getModification, which checks stat data first
 * and hashes content only when that data disagrees or the entry is racy. getModification sets
 * statInformationOutdated when stat data said changed but the content matched. readIndexDigests is
 * separate: it rereads the index file and returns one MD5 digest per path so that index contents
 * can be compared.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StatusScanner {
	private static final Logger2 indexLog = LoggerFactory.get( "norterex.status.index" );
	private static final Logger2 indexDumpLog = LoggerFactory.get( "norterex.status.index.dump" );

	/**
	 * Reads the refresh.* key first and falls back to the older statusscanner.* key, defaulting to
	 * false; exactTimestampComparison below reads its keys the same way.
	 */
	private static final boolean forceContentComparison = Settings2.getBoolean( "refresh.forceContentComparison", Settings2.getBoolean( "statusscanner.force-content-comparison", false ) );
	private static final boolean exactTimestampComparison = Settings2.getBoolean( "refresh.exactTimestampComparison", Settings2.getBoolean( "statusscanner.exact-timestamp-comparison", false ) );
	/**
	 * When false, getChangeFlags reports entries marked assume-unchanged as unchanged without
	 * looking at them.
	 */
	public static final boolean checkAssumeUnchangedFiles = Settings2.getBoolean( "refresh.checkAssumeUnchangedFiles", true );
	/**
	 * isTraced compares every path against this value, and only that one path gets the per-step
	 * info logging.
	 */
	private static final String tracePath = StringUtils.normalize( Settings2.getString( "statusscanner.trace", "" ) );

	static {
		if ( forceContentComparison ) {
			indexLog.warn( "Content comparison is forced!" );
		}
	}

	private final boolean inspectEol;
	private final PathFilter pathFilter;
	private final Repository repository;
	private final boolean gitCompatibleMode;
	private final RepositoryFactory readerFactory;
	private final PathFactory nodeFactory;
	private final File workTree;
	/**
	 * Maps each RepoPath to its ChangedEntry. walkIndex fills it, addToParent adds placeholder
	 * parents to it, and the public getters read it.
	 */
	private final EntryMap entries;
	private final boolean fileModeSupported;
	private final boolean symlinksSupported;
	private final boolean trustCTime;
	private final BlobIdComputer hasher;
	/**
	 * mtime of the index file, read at the start of walkIndex; isRacy compares entry times against
	 * it.
	 */
	private long indexLastModified;
	/**
	 * Only getModification sets this, once stat data flagged a change that hashing did not
	 * confirm; it is never cleared.
	 */
	private boolean statInformationOutdated;

	/**
	 * The constructor is private, so this is the only way to get a scanner, and the entries it
	 * returns are already filled.
	 */
	public static StatusScanner scan(
		PathFilter pathFilter,
		IndexCache indexCache,
		Repository repository,
		RepositoryFactory readerFactory,
		GitConfigLookup configLookup,
		Condition condition,
		PathFactory fileNodeFactory,
		boolean gitCompatibleMode,
		boolean inspectEol ) {
		StatusScanner scanner = new StatusScanner( pathFilter, repository, readerFactory, configLookup, fileNodeFactory, gitCompatibleMode, inspectEol );
		try {
			scanner.walkIndex( pathFilter, indexCache, repository, condition );
		} catch ( ArrayIndexOutOfBoundsException e ) {
			throw e;
		}
		return scanner;
	}

	/**
	 * Each stage s of a path in the index sets bit 1 << s in indexBits, so conflict stages 1, 2
	 * and 3 give bits 2, 4 and 8, and stage 0 (bit 1) is ignored here. Example: stages 1 and 3
	 * give 2 | 8 = 10, so the result is BITS_2_AND_8. Returns null when none of these bits is set
	 * or when the path has no index id.
	 */
	@Nullable
	public static ConflictInfo getConflictKind( @NotNull StatusEntry entry ) {
		int flags = entry.getIndexId() != null ? entry.getIndexBits() : 0;
		boolean hasStage2 = ( flags & 2 ) > 0;
		boolean hasStage4 = ( flags & 4 ) > 0;
		boolean hasStage8 = ( flags & 8 ) > 0;
		if ( hasStage2 ) {
			if ( hasStage4 ) {
				if ( hasStage8 ) {
					return ConflictInfo.BITS_2_4_AND_8;
				} else {
					return ConflictInfo.BITS_2_AND_4;
				}
			} else {
				if ( hasStage8 ) {
					return ConflictInfo.BITS_2_AND_8;
				} else {
					return ConflictInfo.BITS_2;
				}
			}
		} else {
			if ( hasStage4 ) {
				if ( hasStage8 ) {
					return ConflictInfo.BITS_4_AND_8;
				} else {
					return ConflictInfo.BITS_4;
				}
			} else {
				if ( hasStage8 ) {
					return ConflictInfo.BITS_8;
				} else {
					return null;
				}
			}
		}
	}

	/**
	 * A value above 1 means some bit for stage 1, 2 or 3 is set, so a conflict wins over any
	 * change type. Entries with no change type are TRACKED if they are in the index or HEAD.
	 * Placeholder directory entries have neither id and give null.
	 */
	public static IndexState getEntryStatus( @NotNull StatusEntry entry ) {
		int indexBits = entry.getIndexId() != null ? entry.getIndexBits() : 0;
		ChangeType changeType = entry.getChangeType();

		if ( indexBits > 1 ) {
			return IndexState.CONFLICTED;
		} else if ( changeType == ChangeType.modified ) {
			return IndexState.MODIFIED;
		} else if ( changeType == ChangeType.added ) {
			return IndexState.ADDED;
		} else if ( changeType == ChangeType.intentToAdd ) {
			return IndexState.INTENT_TO_ADD;
		} else if ( changeType == ChangeType.removed ) {
			return IndexState.REMOVED;
		} else {
			if ( entry.getIndexId() != null || entry.getTreeId() != null ) {
				return IndexState.TRACKED;
			}
			return null;
		}
	}

	/**
	 * Builds a new DirCache from the index file on disk rather than using an IndexCache, so the
	 * result matches what is on disk now. Stages of one path fold into a single digest, because
	 * each entry's digest is seeded with the one stored earlier for that path. Skip-worktree
	 * entries are left out of the map, but they still count in the duplicate check.
	 */
	public static Map readIndexDigests( Repository repository ) throws IOException {
		final File indexFile = repository.getIndexFile();
		final DirCache dc = new DirCache( indexFile, repository.getFS() );
		dc.read();

		final MessageDigest md = createDigest();
		final int cnt = dc.getEntryCount();
		// The capacity is the entry count with load factor 1, so the map never rehashes, because
		// there are at most cnt distinct paths.
		final Map map = new HashMap( cnt, 1 );
		RepoPath lastPath = null;
		byte[] lastRaw = null;
		int lastStage = -1;
		for ( int i = 0; i < cnt; i++ ) {
			DirCacheEntry ent = dc.getEntry( i );
			RepoPath path = toPath( ent.getRawPath() );
			int curStage = ent.getStage();
			// Index entries come sorted by path and then stage, so a repeated decoded path with a
			// stage that did not increase means the index holds one path twice.
			// checkDuplicateEntries throws in every case.
			if ( Objects2.equal( lastPath, path ) && lastStage >= curStage ) {
				checkDuplicateEntries( indexFile, path, ent.getRawPath(), lastRaw );
			}
			lastPath = path;
			lastRaw = ent.getRawPath();
			lastStage = curStage;
			if ( ent.isSkipWorkTree() ) {
				continue;
			}
			Digest16 lc = (Digest16) map.get( path );
			map.put( path, digestEntry( ent, lc, md ) );
		}
		return map;
	}

	/**
	 * Each of core.filemode, core.symlinks and core.trustctime defaults to true when it is not
	 * set.
	 */
	private StatusScanner( PathFilter pathFilter, Repository repository, RepositoryFactory readerFactory, GitConfigLookup configLookup, PathFactory nodeFactory, boolean gitCompatibleMode, boolean inspectEol ) {
		Assertions.isTrue( !repository.isBare() );
		this.pathFilter = pathFilter;
		this.repository = repository;
		this.readerFactory = readerFactory;
		this.workTree = repository.getWorkTree();
		this.nodeFactory = nodeFactory;
		this.fileModeSupported = configLookup.getBooleanConfig( repository, "core", "filemode", true );
		this.symlinksSupported = configLookup.getBooleanConfig( repository, "core", "symlinks", true );
		this.trustCTime = configLookup.getBooleanConfig( repository, "core", "trustctime", true );
		this.entries = new EntryMap( nodeFactory );
		this.hasher = new BlobIdComputer( repository, JGitRepository.createFor( repository, configLookup ) );
		this.gitCompatibleMode = gitCompatibleMode;
		this.inspectEol = inspectEol;
	}

	/**
	 * Returns every path that is in HEAD or the index, whatever its change type. It skips only the
	 * placeholder directory entries, which have neither id.
	 */
	public Collection getChangedPaths() {
		List ret = new ArrayList();
		for ( Iterator it = entries.paths().iterator(); it.hasNext(); ) {
			RepoPath path = (RepoPath) it.next();
			StatusEntry ent = (StatusEntry) entries.get( path );
			if ( ent.getTreeId() != null || ent.getIndexId() != null ) {
				ret.add( path );
				continue;
			}
		}
		return ret;
	}

	public List getSubmodules() {
		List subs = new ArrayList();
		for ( Iterator it = entries.values().iterator(); it.hasNext(); ) {
			StatusEntry ent = (StatusEntry) it.next();
			ObjectId indexId = ent.getIndexId();
			ObjectId treeId = ent.getTreeId();
			RepoPath path = ent.getPath();
			// && binds tighter than ||, so this matches a GITLINK on either side as long as that
			// side's id is present.
			if ( indexId != null && ent.getIndexFileMode() == FileMode.GITLINK || treeId != null && ent.getTreeFileMode() == FileMode.GITLINK ) {
				// Uses a new PathMatchCache for each entry, because the cache holds only the last
				// path checked.
				if ( matchesFilter( pathFilter, path, new PathMatchCache() ) ) {
					subs.add( new PathHolder( path ) );
				}
			}
		}
		return subs;
	}

	/**
	 * Returns null when the entry has no index id or when stat data shows no change (unless
	 * content comparison is forced). Otherwise it returns a Modification built from the change
	 * flags and, where they are not decisive, from hashing the working tree file.
	 */
	@SneakyThrows
	public Modification getModification( @NotNull StatusEntry entry, @NotNull FileStatusView status, Condition condition ) {
		RepoPath path = entry.getPath();
		if ( isTraced( path ) ) {
			indexLog.info( path + ": get modifications (autocrlf=" + hasher.isAutoText() + ";inspectEol=" + inspectEol + ";gitCompatibleMode=" + gitCompatibleMode + ";fileModeSupported=" + fileModeSupported + ";symlinksSupported=" + symlinksSupported + ";trustCTime=" + trustCTime + ")" );
		}

		try {
			ObjectId indexId = entry.getIndexId();

			if ( indexId == null ) {
				if ( isTraced( entry.getPath() ) ) {
					indexLog.info( entry.getPath() + ": indexId=null" );
				}
				return null;
			}

			int changeFlags = getChangeFlags( entry, status, fileModeSupported, symlinksSupported, trustCTime, indexLastModified, hasher, readerFactory, condition, workTree );
			if ( changeFlags != 0 || forceContentComparison ) {
				// Computed only for entries that are modified against HEAD. It is true when the
				// working tree file has HEAD's mode and content, so the staged change has been
				// undone on disk.
				boolean equalHead = entry.getTreeId() != null && entry.getChangeType() == ChangeType.modified && !isContentChanged( entry, status, fileModeSupported, symlinksSupported, hasher, path, condition );
				if ( isTraced( entry.getPath() ) ) {
					indexLog.info( entry.getPath() + ": equalHead=" + equalHead );
				}

				// Bit values come from getMetadataChanges: 0x20 data, 8 mode, 0x40 type.
				boolean dataChanged = ( changeFlags & 0x20 ) != 0;
				boolean modeChanged = ( changeFlags & 8 ) != 0;
				boolean typeChanged = ( changeFlags & 0x40 ) != 0;
				if ( isTraced( path ) ) {
					indexLog.info( path + ": dataChanged=" + dataChanged );
					indexLog.info( path + ": modeChanged=" + modeChanged );
					indexLog.info( path + ": typeChanged=" + typeChanged );
				}
				// A type change is reported at once, with no hashing.
				if ( typeChanged ) {
					return buildModification( true, true, false, modeChanged, true, equalHead, path );
				} else if ( dataChanged && entry.getIndexFileMode() == FileMode.GITLINK ) {
					if ( isTraced( path ) ) {
						indexLog.info( path + ": dataChanged, GITLINK" );
					}
					return buildModification( true, true, false, false, false, equalHead, path );
				} else {
					// mtime change did not imply content change; recheck
					boolean modifiedForced = dataChanged && entry.getStage() != 0 && gitCompatibleMode;
					// modifiedForced needs three things: the data bit set, getStage non-zero, and
					// gitCompatibleMode. The working tree is then hashed again, and the content is
					// dumped only when debug logging is on.
					boolean modifiedActually = isContentDifferent( status, indexId, hasher, indexLog.isDebugEnabled() ? "Working Tree:" : null, status.getObjectId(), path, condition );
					boolean regularFile = isRegularFile( entry.getIndexFileMode() );
					boolean binary = TextAttribute.FALSE.equals( status.getTreeInfo().getTextAttribute() );
					boolean modeModified = modeChanged || isModeChanged( status, entry.getIndexFileMode(), fileModeSupported, symlinksSupported );
					if ( isTraced( path ) ) {
						indexLog.info( path + ": modifiedForced=" + modifiedForced );
						indexLog.info( path + ": modifiedActually=" + modifiedActually );
						indexLog.info( path + ": regularFile=" + regularFile );
						indexLog.info( path + ": binary=" + binary );
						indexLog.info( path + ": modeModified=" + modeModified );
					}
					// Either the content matches, or the entry is not a regular file. A regular
					// file with matching content counts as modified only through modifiedForced.
					// Example: a touched but unedited file has dataChanged false and
					// modifiedActually false, so modified is false and the stat data is flagged as
					// outdated.
					if ( !modifiedActually || !regularFile ) {
						if ( !modifiedActually ) {
							// Set a flag, so that to interested parties we report that
							// this repository's stat information is out of date
							statInformationOutdated = true;
							// The flag is set just above, so callers can see through
							// isStatOutdated that the index's stat cache no longer matches the
							// disk.
							if ( isTraced( path ) ) {
								indexLog.info( path + ": statInformationOutdated" );
							}
						}
						boolean modified = modifiedForced || modifiedActually && !regularFile;
						if ( isTraced( path ) ) {
							indexLog.info( path + ": modified=" + modified );
						}
						return createModification( modified, modeModified, equalHead, status, indexId, binary, regularFile, condition, path );
					} else {
						if ( isTraced( path ) && indexDumpLog.isDebugEnabled() ) {
							logIndexAndWorkingTree( workTree, readerFactory, indexId, path );
						}
						// A regular file whose content really differs is always reported as
						// modified. createModification then splits that into content and
						// line-ending changes.
						return createModification( true, modeModified, equalHead, status, indexId, binary, regularFile, condition, path );
					}
				}
			} else {
				if ( isTraced( path ) ) {
					indexLog.info( path + ": unchanged" );
				}
				return null;
			}
		} catch ( IOException e ) {
			// IOException is wrapped so that callers only see OperationException.
			throw new OperationException( e );
		}
	}

	public boolean isStatOutdated() {
		return statInformationOutdated;
	}

	/**
	 * A null path gives null, and a path outside the scanner's filter throws. A path inside the
	 * filter can still give null when walkIndex made no entry for it.
	 */
	@Nullable
	public StatusEntry getEntry( RepoPath path ) {
		if ( path == null ) {
			return null;
		}
		if ( !matchesFilter( pathFilter, path, new PathMatchCache() ) ) {
			throw new UnknownConflictSideException( path + "\n" + pathFilter );
		}
		return (StatusEntry) entries.get( path );
	}

	@NotNull
	public BlobIdComputer getHasher() {
		return hasher;
	}

	/**
	 * Has three passes. First it collects the parent directories of index entries and then of HEAD
	 * entries. Then it walks index and HEAD side by side, making one entry per path. Last it adds
	 * placeholders for collected directories that have no entry and sets the directory flags from
	 * the root down. Cancellation is checked before the walk and once per walked path.
	 */
	@SneakyThrows
	private void walkIndex( PathFilter pathFilter, IndexCache indexCache, Repository repository, Condition condition ) {
		if ( condition.isCancelled() ) {
			throw new CancelledException();
		}

		File workTree = repository.getWorkTree();

		long start = System.currentTimeMillis();
		indexLog.trace( "Starting index walk for " + workTree + " (fileModeSupported=" + fileModeSupported + ";autocrlf=" + hasher.isAutoText() + ")" );

		File indexFile = repository.getIndexFile();
		Assertions.isTrue( indexCache.getDirectory().equals( indexFile ) );
		// Read before the cache is loaded; isRacy uses it.
		indexLastModified = indexFile.lastModified();

		// One MD5 instance serves every entry, because digestEntry resets it before each use.
		MessageDigest md = createDigest();

		final PathMatchCache pathMatches = new PathMatchCache();

		final DirCache dc = indexCache.readCache();
		// newPaths holds directories inside the filter that need an entry, and visitedPaths
		// ensures each directory is climbed only once. skipWorktreePaths and worktreePaths hold
		// the ancestors of skip-worktree entries and of normal entries; one directory can be in
		// both.
		final PathSet newPaths = new PathSet( this.nodeFactory );
		final PathSet visitedPaths = new PathSet( this.nodeFactory );
		final PathSet skipWorktreePaths = new PathSet( this.nodeFactory );
		final PathSet worktreePaths = new PathSet( this.nodeFactory );
		{
			//
			// Add implicit parent path segments (needed to detect folder removes)
			//
			RepoPath lastPath = null;
			// Consecutive entries in the same directory with the same skip-worktree flag add
			// nothing new, so they are skipped.
			boolean lastSkipWorkSkip = false;
			for ( int i = 0; i < dc.getEntryCount(); i++ ) {
				DirCacheEntry ent = dc.getEntry( i );
				boolean skipWorktree = ent.isSkipWorkTree();
				// NOTE: We need the parent path.
				RepoPath path = toPath( ent.getRawPath() ).getParent();
				if ( Objects2.equal( lastPath, path ) && lastSkipWorkSkip == skipWorktree ) {
					continue;
				}

				lastPath = path;
				lastSkipWorkSkip = skipWorktree;
				// NOTE: We add the parents too, so that directories without own entries are known.
				while ( path != null && visitedPaths.add( path ) ) {
					// The climb stops at the first ancestor already in visitedPaths, because all
					// of that ancestor's own ancestors were added with it.
					if ( matchesFilter( pathFilter, path, pathMatches ) ) {
						newPaths.add( path );
					}
					path = path.getParent();
				}

				// Each climb goes up from the entry's directory until add returns false or the
				// parent is null, so an ancestor shared by both kinds of entry ends up in both
				// sets.
				if ( skipWorktree ) {
					path = lastPath;
					while ( path != null && skipWorktreePaths.add( path ) ) {
						path = path.getParent();
					}
				} else {
					path = lastPath;
					while ( path != null && worktreePaths.add( path ) ) {
						path = path.getParent();
					}
				}
			}
		}

		// headRev is null on an unborn branch. In that case there is no HEAD tree, every treeId
		// below is null, and every index entry counts as added.
		ObjectId headRev = repository.resolve( Constants.HEAD );
		RevTree headRevTree = null;
		if ( headRev != null ) {
			RevCommit head = JGitRepository.readCommit( repository, headRev );
			if ( head == null ) {
				throw new OperationException( "HEAD points to invalid commit '" + headRev + "'." );
			}
			headRevTree = head.getTree();
		}

		//
		// Single-sided walk HEAD
		//
		if ( headRevTree != null ) {
			// Registers the directories of files that exist only in HEAD, so that removed folders
			// still get entries.
			org.eclipse.jgit.treewalk.TreeWalk headTreeWalk = new org.eclipse.jgit.treewalk.TreeWalk( repository );
			headTreeWalk.setRecursive( true );
			headTreeWalk.reset();
			headTreeWalk.addTree( headRevTree );
			RepoPath lastPath = null;
			while ( headTreeWalk.next() ) {
				// NOTE: It needs to be the parent path.
				RepoPath path = toPath( headTreeWalk.getRawPath() ).getParent();
				if ( Objects2.equal( lastPath, path ) ) {
					continue;
				}
				lastPath = path;
				while ( path != null && visitedPaths.add( path ) ) {
					if ( matchesFilter( pathFilter, path, pathMatches ) ) {
						newPaths.add( path );
					}
					path = path.getParent();
				}

				path = lastPath;
				// Directories already marked skip-worktree are climbed through without being added
				// to worktreePaths. The climb stops at the first directory already in
				// worktreePaths.
				while ( path != null && ( skipWorktreePaths.contains( path ) || worktreePaths.add( path ) ) ) {
					path = path.getParent();
				}
			}
		}

		//
		// Walk
		//
		org.eclipse.jgit.treewalk.TreeWalk treeWalk = new org.eclipse.jgit.treewalk.TreeWalk( repository );
		// Tree 0 is the index and tree 1 is HEAD; the order matters, because the getObjectId and
		// getFileMode indexes below depend on it.
		treeWalk.setRecursive( true );
		treeWalk.reset();
		treeWalk.addTree( new DirCacheIterator( dc ) );
		if ( headRevTree != null ) {
			treeWalk.addTree( headRevTree );
		}
		treeWalk.setFilter( new PathTreeFilter( this, treeWalk, pathFilter, pathMatches ) );

		byte[] lastRaw = null;
		int lastStage = -1;
		while ( treeWalk.next() ) {
			byte[] rawPath = treeWalk.getRawPath();
			RepoPath path = toPath( rawPath );
			if ( condition.isCancelled() ) {
				throw new CancelledException();
			}

			if ( DebugChecks.ENABLED ) {
				// NOTE: double-check the tree filter
				Assertions.isTrue( matchesFilter( pathFilter, path, pathMatches ) );
			}

			ChangedEntry prevChange = (ChangedEntry) entries.get( path );

			// TreeWalk gives the zero id for a side that lacks the path, so null here means absent
			// from the index or from HEAD.
			ObjectId indexId = toNullIfZero( treeWalk.getObjectId( 0 ) );
			FileMode indexFileMode = treeWalk.getFileMode( 0 );
			ObjectId treeId = headRev != null ? toNullIfZero( treeWalk.getObjectId( 1 ) ) : null;
			FileMode treeFileMode = headRev != null ? treeWalk.getFileMode( 1 ) : null;

			int indexBits = 0;
			boolean assumeValid = false;
			boolean updateNeeded = false;
			int length = 0;
			long lastModified = 0;
			long creationTime = 0;
			boolean smudged = false;
			boolean intentToAdd = false;
			boolean skipWorkTree = false;
			Digest16 checksum = Digest16.zeroDigest;
			// Stat and flag fields are filled only when the path is in the index; otherwise they
			// keep the defaults above, which are zero or false.
			if ( indexId != null ) {
				DirCacheIterator iterator = treeWalk.getTree( 0, DirCacheIterator.class );
				DirCacheEntry ent = iterator.getDirCacheEntry();
				Assertions.notNull( ent );
				int stage = ent.getStage();
				// Stage 0 to 3 gives indexBits 1, 2, 4 or 8.
				indexBits = 1 << stage;
				assumeValid = ent.isAssumeValid();
				updateNeeded = ent.isUpdateNeeded();
				length = ent.getLength();
				lastModified = ent.getLastModifiedInstant().toEpochMilli();
				creationTime = ent.getCreationTime();
				smudged = ent.isSmudged();
				intentToAdd = ent.isIntentToAdd();
				skipWorkTree = ent.isSkipWorkTree();
				// Seeding with the digest of the earlier stage of the same path makes all stages
				// fold into one version value.
				checksum = digestEntry( ent, prevChange != null ? prevChange.getVersion() : null, md );
				// The same raw path again with a stage that is not higher means the index is
				// corrupt.
				if ( lastRaw != null && Arrays.equals( lastRaw, rawPath ) && lastStage >= stage ) {
					throw corruptIndexError( path, indexFile );
				}
				lastRaw = rawPath;
				lastStage = stage;
			}

			// A conflicted path is visited once per stage. Later visits only merge their stage bit
			// and digest into the entry made by the first visit.
			if ( prevChange != null && Objects2.equal( prevChange.getPath(), path ) ) {
				// already reported
				int oldIndexBits = prevChange.getIndexBits();
				// A stage bit that is already set means the same stage came twice.
				// checkDuplicateEntries throws, comparing the raw path with the stored content
				// bytes.
				if ( indexId != null && ( oldIndexBits & indexBits ) != 0 ) {
					checkDuplicateEntries( indexFile, path, rawPath, prevChange.getContent() );
				}
				prevChange.setIndexBits( oldIndexBits | indexBits );
				prevChange.setVersion( checksum );
				continue;
			}

			// It is non-null only when the map returned an entry stored under a path that is not
			// equal to this one.
			ChangedEntry entry = prevChange;

			//
			// Add if changed
			//
			ChangedEntry newEntry = new ChangedEntry( path, rawPath, treeId, treeFileMode, indexId, indexFileMode, indexBits, assumeValid, skipWorkTree, updateNeeded, lastModified, creationTime, length, smudged, checksum );
			// No HEAD id means added or intent-to-add. No index id means removed, except where
			// HEAD has a tree. A differing id or mode means modified. Otherwise no change type is
			// set.
			if ( treeId == null ) {
				newEntry.setChangeType( intentToAdd ? ChangeType.intentToAdd : ChangeType.added );
			} else if ( indexId == null ) {
				if ( treeFileMode != FileMode.TREE ) {
					newEntry.setChangeType( ChangeType.removed );
				}
			} else if ( !treeId.equals( indexId ) || !treeFileMode.equals( indexFileMode ) ) {
				newEntry.setChangeType( ChangeType.modified );
			}

			// When the existing entry is in HEAD it keeps the map slot and the new entry becomes
			// its child. Otherwise the new entry takes the slot and adopts the old one.
			if ( entry != null ) {
				if ( entry.getTreeId() != null ) {
					entry.addChild( newEntry );
					continue;
				} else {
					newEntry.addChild( entry );
				}
			}
			entries.put( path, newEntry );

			// Submodules go into the parent's child-entry list and all other items into its file
			// list. The directory chain is then linked up to the root.
			if ( treeFileMode == FileMode.GITLINK || indexFileMode == FileMode.GITLINK ) {
				newEntry.setOldPath( path );
				addToParent( path, EntryKind.submodule, newEntry.getChangeType() );
			} else {
				addToParent( path, EntryKind.file, newEntry.getChangeType() );
			}
			if ( !path.isRoot() ) {
				addParentDirectories( path.getDirectory() );
			}
		}

		//
		// If we have no entry for a path, create a new one.
		//
		for ( RepoPath path : Lists.sorted( newPaths.toList(), RepoPathComparator.INSTANCE ) ) {
			// Collected directories that no walked entry created get an empty placeholder here.
			if ( entries.get( path ) == null ) {
				ChangedEntry fileStatusEntry = newEntry( path );
				entries.put( path, fileStatusEntry );
				addParentDirectories( path );
			}
		}
		ChangedEntry root = (ChangedEntry) entries.get( RepoPath.ROOT );
		// Conflict and staged flags are set from the root down. The root itself always ends
		// unstaged.
		if ( root != null ) {
			propagateFlags( root, worktreePaths, skipWorktreePaths );
			root.setStaged( false );
		}

		long end = System.currentTimeMillis();
		indexLog.trace( "Index walk for " + workTree + " finished (" + ( end - start ) + "ms)" );
	}

	/**
	 * Climbs until addToParent reports that the directory was already listed or has no parent, so
	 * each chain is linked only once.
	 */
	private void addParentDirectories( RepoPath path ) {
		while ( path != null ) {
			if ( addToParent( path, EntryKind.directory, null ) ) {
				path = path.getParent();
			} else {
				break;
			}
		}
	}

	/**
	 * Creates a placeholder parent if it is missing, and only logs when the parent is itself a
	 * tracked item. Files go in getOldPaths, directories in getNewPaths and submodules in
	 * getChildEntries. Returns true only when the path was newly added, which tells
	 * addParentDirectories whether to keep climbing.
	 */
	private boolean addToParent( RepoPath path, EntryKind type, @Nullable ChangeType modification ) {
		RepoPath parentPath = path.getParent();
		if ( parentPath == null ) {
			return false;
		}
		ChangedEntry parent = (ChangedEntry) entries.get( parentPath );
		if ( parent == null ) {
			parent = newEntry( parentPath );
			entries.put( parentPath, parent );
		} else {
			if ( parent.getTreeId() != null || parent.getIndexId() != null ) {
				if ( indexLog.isDebugEnabled() ) {
					indexLog.debug( "Obstruction at " + path );
					indexLog.debug( "Path " + path );
					indexLog.debug( "Type " + type );
					indexLog.debug( "Modification " + modification );
					indexLog.debug( "Parent: " + new File( this.workTree, parent.getPath().toString() ) );
					indexLog.debug( "Parent-Entry: " + parent );
					indexLog.debug( "Parent is file: " + new File( this.workTree, parent.getPath().toString() ).isFile() );
				}
			}
		}
		List list;
		if ( type == EntryKind.file ) {
			list = parent.getOldPaths();
			if ( list == null ) {
				list = new ArrayList();
				parent.setOldPaths( list );
			}
		} else if ( type == EntryKind.directory ) {
			list = parent.getNewPaths();
			if ( list == null ) {
				list = new ArrayList();
				parent.setNewPaths( list );
			}
		} else if ( type == EntryKind.submodule ) {
			list = parent.getChildEntries();
			if ( list == null ) {
				list = new ArrayList();
				parent.setChildren( list );
			}
		} else {
			throw new UnknownConflictSideException();
		}
		// The list is searched linearly; duplicates are refused, so each path appears once per
		// parent.
		if ( list.contains( path ) ) {
			return false;
		}
		list.add( path );
		return true;
	}

	/**
	 * Recurses through the directory lists, so children are handled before their parent and the
	 * recursion depth equals the directory depth. Every listed directory must have an entry, or
	 * the notNull assertion fails.
	 */
	private void propagateFlags( @NotNull ChangedEntry root, @NotNull PathSet worktreePaths, @NotNull PathSet skipWorktreePaths ) {
		List children = root.getNewPaths();
		if ( children != null ) {
			Iterator it = children.iterator();
			while ( it.hasNext() ) {
				RepoPath child = (RepoPath) it.next();
				ChangedEntry entry = (ChangedEntry) Assertions.notNull( entries.get( child ) );
				propagateFlags( entry, worktreePaths, skipWorktreePaths );
			}
		}
		// A directory that holds any normal entry is marked conflicted and unstaged. Only
		// directories that hold nothing but skip-worktree entries become staged.
		if ( worktreePaths.contains( root.getPath() ) ) {
			root.markConflicted();
			root.setStaged( false );
		} else if ( skipWorktreePaths.contains( root.getPath() ) ) {
			root.setStaged( true );
		}
	}

	/**
	 * Without eol inspection, or when not modified, the content flag simply equals modified.
	 */
	private Modification createModification( boolean modified, boolean fileMode, boolean equalHead, FileStatusView status, ObjectId indexId, boolean binary, boolean regularFile, Condition condition, RepoPath path ) throws IOException {
		if ( !modified || !inspectEol ) {
			if ( isTraced( path ) ) {
				indexLog.info( path + ": createModification: modified=" + modified + ", inspectEol=" + inspectEol );
			}
			return buildModification(
				modified, // modified
				modified, // modified content
				false, // modified eol
				fileMode,
				false, // file type
				equalHead,
				path );
		}

		boolean contentModified = false;
		boolean eolModified = false;
		// A file missing from disk is still reported as modified, with both the content and eol
		// flags false.
		if ( !status.isOnDisk() ) {
			// no file on disk
			if ( isTraced( path ) ) {
				indexLog.info( path + ": createModification: no file" );
			}
		} else if ( !binary && regularFile ) {
			// A text regular file with no reader is reported as a content change, since it cannot
			// be hashed.
			ContentReader reader = status.getTreeInfo().getReader();
			if ( reader == null ) {
				indexLog.warn( "No reader for " + status.getIdText() );
				return buildModification(
					true, // modified
					true, // modified content
					false, // modified eol
					fileMode,
					false, // file type
					equalHead,
					path );
			}
			// Both sides are hashed twice. The ids read through WrappedSource decide
			// contentModified, and the working tree's direct id against the index id decides
			// eolModified. An index blob that cannot be opened gives a null canonical id, so
			// contentModified is true unless the working tree's id is null too.
			ObjectId wtId = hasher.computeIdFromReader( reader, condition );
			ObjectId wtCanonicalId = hasher.computeIdFromReader( new WrappedSource( reader ), condition );
			ObjectLoader indexLoader = repository.open( indexId );
			ObjectId indexCanonicalId;
			if ( indexLoader != null ) {
				indexCanonicalId = hasher.computeIdFromReader( new WrappedSource( new LoaderSource( this, indexLoader ) ), condition );
			} else {
				indexCanonicalId = null;
			}
			if ( isTraced( path ) ) {
				indexLog.info( path + ": createModification: wtCanonicalId=" + ( wtCanonicalId != null ? wtCanonicalId.getName() : "<null>" ) + ", indexCanonicalId=" + ( indexCanonicalId != null ? indexCanonicalId.getName() : "<null>" ) );
			}
			contentModified = !Objects2.equal( wtCanonicalId, indexCanonicalId );
			if ( isTraced( path ) ) {
				indexLog.info( path + ": createModification: wtId=" + ( wtId != null ? wtId.getName() : "<null>" ) + ", indexId=" + ( indexId != null ? indexId.getName() : "<null>" ) );
			}
			eolModified = !Objects2.equal( wtId, indexId );
		} else {
			// Binary files and non-regular files are not split into content and eol; any change
			// counts as a content change.
			contentModified = true;
			if ( isTraced( path ) ) {
				indexLog.info( path + ": createModification: binary=" + binary + ", regularFile=" + regularFile );
			}
		}
		return buildModification(
			true, // modified
			contentModified, // modified content
			eolModified, // modified eol
			fileMode,
			false, // file type
			equalHead,
			path );
	}

	/**
	 * Arguments go to Modification.of in order. Callers pass them as modified, modified content
	 * and modified eol, as the trace line and the callers' inline comments show.
	 */
	private static Modification buildModification( boolean content, boolean eol, boolean attribute, boolean fileMode, boolean fileType, boolean equalHead, RepoPath path ) {
		if ( isTraced( path ) ) {
			indexLog.info( path + ": getModification: modified=" + content + ", modifiedContent=" + eol + ", modifiedEol=" + attribute + ", fileMode=" + fileMode + ", fileType=" + fileType + ", equalHead=" + equalHead );
		}
		return Modification.of( content, eol, attribute, fileMode, fileType, equalHead );
	}

	/**
	 * A placeholder with no ids, no stage bits and a zero digest. Its raw bytes come from the path
	 * text in the platform's default charset.
	 */
	private static ChangedEntry newEntry( RepoPath path ) {
		return new ChangedEntry( path, path.getText().getBytes(), null, null, null, null, 0, false, false, false, 0, 0, 0, false, Digest16.zeroDigest );
	}

	/**
	 * Returned rather than thrown, so each caller throws it where the check fails.
	 */
	private static OperationException corruptIndexError( RepoPath path, File indexFile ) {
		return new OperationException( "Multiple staged entries for merged file '" + path.getName() + "'", "The Index file at '" + indexFile + "' seems to be corrupted. For details on how to resolve, have a look at e.g. http://stackoverflow.com/questions/27330446" );
	}

	/**
	 * Always throws. Equal raw bytes mean a plain duplicate, so the index is corrupt. Different
	 * raw bytes that decode to the same path mean two encodings of one name, and the message
	 * includes both byte dumps.
	 */
	@SneakyThrows
	private static void checkDuplicateEntries( File indexFile, RepoPath path, byte[] raw1, byte[] raw2 ) {
		if ( Arrays.equals( raw1, raw2 ) ) {
			throw corruptIndexError( path, indexFile );
		}
		StringBuilder buf = new StringBuilder();
		buf.append( "The Index file " );
		buf.append( indexFile );
		buf.append( " contains multiple entries for file '" );
		buf.append( path.getName() );
		buf.append( "'." );
		buf.append( "\n\n" );
		buf.append( "Refer to the [http://www.vendor.example/norterex/howtos?source=norterex&page=trouble-shooting.index-with-filename-in-different-encodings NorteRex HowTos] for details on how to resolve this problem." );
		buf.append( "\n\n" );
		buf.append( "Raw bytes 1: " + StringUtils.appendStream( new ByteArrayInputStream( raw1 ), new StringBuilder() ) );
		buf.append( "\n" );
		buf.append( "Raw bytes 2: " + StringUtils.appendStream( new ByteArrayInputStream( raw2 ), new StringBuilder() ) );
		throw new OperationException( "The Index contains the same file twice, but with different encoding.", buf.toString() );
	}

	/**
	 * res caches the answer for the last path only and does not record the filter, so a given
	 * PathMatchCache must be used with one filter. A path matches if the filter matches it
	 * recursively, if it is the root and matches directly, or if its parent matches.
	 */
	static boolean matchesFilter( PathFilter pathFilter, RepoPath path, PathMatchCache res ) {
		// The cached answer is reused only when the same path is asked twice in a row.
		if ( Objects2.equal( res.path, path ) && res.flag != null ) {
			return res.flag;
		}
		RepoPath parentPath = path.getParent();
		boolean ret = pathFilter.matches( path, true ) || parentPath == null && pathFilter.matches( path ) || parentPath != null && pathFilter.matches( parentPath );
		res.path = path;
		res.flag = ret;
		return ret;
	}

	/**
	 * Compares the working tree against HEAD's mode and blob id rather than the index's, and the
	 * content check runs only when the mode check passes.
	 */
	private static boolean isContentChanged( StatusEntry entry, FileStatusView status, boolean fileModeSupported, boolean symlinksSupported, BlobIdComputer hasher, RepoPath path, Condition condition ) {
		FileMode oldFileMode = entry.getTreeFileMode();
		FileType newFileType = status.getObjectId();
		return isModeChanged( status, oldFileMode, fileModeSupported, symlinksSupported ) || isContentDifferent( status, entry.getTreeId(), hasher, null, newFileType, path, condition );
	}

	private static boolean isContentDifferent(
		FileStatusView status,
		ObjectId oldId,
		BlobIdComputer hasher,
		String indexDumpPrefix,
		FileType newFileType,
		RepoPath path,
		Condition condition ) {
		if ( indexLog.isTraceEnabled() ) {
			indexLog.trace( "Checking content for " + status.getIdText() );
		}

		BlobSource blobSource = status.getTreeInfo();
		if ( isTraced( path ) ) {
			indexLog.info( path + ": content check (text=" + blobSource.getTextAttribute() + ";deflateIdent=" + blobSource.shouldCollapseKeywords() + ")" );
		}
		final ObjectId newId;
		// Regular files are hashed through the hasher, with the old id passed along. Symlinks are
		// hashed as the UTF-8 text of their target, with backslashes turned into slashes on
		// Windows so the id matches a forward-slash target.
		if ( newFileType == FileType.FILE ) {
			newId = hasher.computeId( blobSource, oldId, condition );
		} else if ( newFileType == FileType.SYMLINK ) {
			String sp = status.getNameText();
			if ( sp == null ) {
				return false;
			}
			if ( PlatformUtils.isWindows() ) {
				sp = sp.replace( '\\', '/' );
			}
			byte[] bytes = sp.getBytes( StandardCharsets.UTF_8 );
			newId = hasher.computeIdFromReader( new ByteArraySource( bytes ), condition );
		} else {
			// Directories and other types never count as content differences here, and neither
			// does a symlink with no readable target.
			return false;
		}

		boolean diff = !Objects2.equal( newId, oldId );
		if ( diff ) {
			if ( indexLog.isTraceEnabled() ) {
				indexLog.trace( status.getIdText() + "' differs in content; new: " + newId + ", old: " + oldId );
			}

			// With a prefix set, the working tree content that differs is written to the dump log.
			if ( indexDumpPrefix != null ) {
				ContentReader reader = blobSource.getReader();
				if ( reader != null ) {
					reader.read( in -> {
						logStream( indexDumpPrefix + "(smudged)", in );
						return new Object();
					} );
				}
			}
		}
		return diff;
	}

	private static void logStream( String prefix, InputStream in ) {
		StringBuilder sb = new StringBuilder();
		sb.append( prefix ).append( " " );
		StringUtils.appendStream( in, sb );
		indexDumpLog.info( sb.toString() );
	}

	@SneakyThrows
	private static void logIndexAndWorkingTree( File workTree, RepositoryFactory readerFactory, ObjectId indexId, RepoPath path ) {
		JGitRepository repository = (JGitRepository) readerFactory.openRepository( workTree );
		try {
			try {
				ObjectLoader loader = repository.getObjectReader().open( indexId );
				if ( loader != null ) {
					byte[] bytes = loader.getBytes();
					InputStream in = new ByteArrayInputStream( bytes );
					logStream( "Index       : ", in );

					File workingTreeFile = new File( workTree, path.toString() );
					if ( workingTreeFile.isFile() ) {
						try ( FileInputStream fileInputStream = new FileInputStream( workingTreeFile ) ) {
							logStream( "Working tree: ", fileInputStream );
						}
					} else {
						indexDumpLog.info( "Working tree: <missing>" );
					}
				} else {
					throw new OperationException( "blob " + indexId + "found but could not be loaded" );
				}
			} catch ( IOException e ) {
				throw new OperationException( e );
			}
		} finally {
			repository.close();
		}
	}

	@Nullable
	private static ObjectId toNullIfZero( @Nullable ObjectId objectId ) {
		return objectId != null && !objectId.equals( ObjectId.zeroId() ) ? objectId : null;
	}

	/**
	 * A regular file counts only when it stopped being a regular file, and only if core.filemode
	 * is on; an executable-bit change does not count here. A symlink turned into a regular file is
	 * ignored when core.symlinks is off. Any other mode is compared bit for bit.
	 */
	private static boolean isModeChanged( FileStatusView status, FileMode oldFileMode, boolean fileModeSupported, boolean symlinksSupported ) {

		FileMode fileMode = getWorkingTreeMode( status );
		if ( isRegularFile( oldFileMode ) ) {
			return !isRegularFile( fileMode ) && fileModeSupported;
		} else if ( oldFileMode == FileMode.SYMLINK ) {
			return fileMode != FileMode.SYMLINK && ( symlinksSupported || !isRegularFile( fileMode ) );
		} else {
			return ( fileMode.getBits() ^ oldFileMode.getBits() ) != 0;
		}
	}

	/**
	 * Raw index and tree bytes are decoded by PathEncoder, so two different byte sequences can map
	 * to one RepoPath.
	 */
	static RepoPath toPath( byte[] rawPath ) {
		return RepoPath.of( PathEncoder.decode( rawPath ) );
	}

	// change flags: 1 mtime, 2 ctime, 8 mode, 0x20 data, 0x40 type changed
	private static int getChangeFlags( StatusEntry entry, FileStatusView status, boolean fileModeSupported, boolean symlinksSupported, boolean trustCTime, long indexLastModified, BlobIdComputer hasher, RepositoryFactory readerFactory, Condition condition, File workTree ) throws IOException {
		// The flags combine with OR, and a result of 0 means no change.
		if ( entry.isAssumeUnchanged() && !checkAssumeUnchangedFiles ) {
			if ( isTraced( entry.getPath() ) ) {
				indexLog.info( entry.getPath() + ": assume valid" );
			}
			return 0;
		}

		// intent-to-add entries have no real stat data, so 104 = 0x40 | 0x20 | 8 forces the full
		// recheck.
		if ( entry.getChangeType() == ChangeType.intentToAdd ) {
			if ( isTraced( entry.getPath() ) ) {
				indexLog.info( entry.getPath() + ": intent to add" );
			}
			// type, data and mode changed
			return 104;
		}

		int changed = getMetadataChanges( entry, status, fileModeSupported, symlinksSupported, trustCTime, readerFactory, workTree );
		if ( changed != 0 && isTraced( entry.getPath() ) ) {
			indexLog.info( entry.getPath() + ": changed=" + changed );
		}
		// An entry whose stat data matches can still be stale when its cached time is not older
		// than the index file, so its content is hashed to decide.
		if ( changed == 0 && isRacy( entry, indexLastModified ) ) {
			if ( isTraced( entry.getPath() ) ) {
				indexLog.info( entry.getPath() + ": racy" );
			}
			if ( isContentDifferent( status, entry.getIndexId(), hasher, indexLog.isDebugEnabled() ? "Working Tree:" : null, status.getObjectId(), entry.getPath(), condition ) ) {
				changed |= 0x20;
				if ( isTraced( entry.getPath() ) ) {
					indexLog.info( entry.getPath() + ": DATA_CHANGED, content changed; indexId=" + entry.getIndexId() );
				}
			}
		}
		return changed;
	}

	/**
	 * Compares the index entry's mode, cached times and size with the working tree. Submodules
	 * return early after the type check and the HEAD check, with no time or size checks.
	 */
	private static int getMetadataChanges( StatusEntry entry, FileStatusView status, boolean fileModeSupported, boolean symlinksSupported, boolean trustCTime, RepositoryFactory readerFactory, File workTree ) {
		int changed = 0;

		FileMode mode = getWorkingTreeMode( status );
		FileMode indexFileMode = entry.getIndexFileMode();

		// Modes are compared as FileMode values, so with core.filemode on, a flip between regular
		// and executable sets the mode bit.
		if ( isRegularFile( indexFileMode ) ) {

			// index says: we are a file
			if ( !isRegularFile( mode ) ) {
				if ( isTraced( entry.getPath() ) ) {
					indexLog.info( entry.getPath() + ": TYPE_CHANGED, canonicalIndexFileMode=" + indexFileMode + ";canonicalWorkingTreeFileMode=" + mode + ";indexFileMode=" + entry.getIndexFileMode() + ";workingTreeFileMode=" + getWorkingTreeMode( status ) + ";fileModeSupported=" + fileModeSupported );
				}
				changed |= 0x40;
			}
			if ( fileModeSupported && indexFileMode != mode ) {
				if ( isTraced( entry.getPath() ) ) {
					indexLog.info( entry.getPath() + ": MODE_CHANGED, canonicalIndexFileMode=" + indexFileMode + ";canonicalWorkingTreeFileMode=" + mode + ";indexFileMode=" + entry.getIndexFileMode() + ";workingTreeFileMode=" + getWorkingTreeMode( status ) + ";fileModeSupported=" + fileModeSupported );
				}
				changed |= 8;
			}
		} else if ( indexFileMode == FileMode.SYMLINK ) {

			// index says: we are a symlink
			if ( mode != FileMode.SYMLINK && ( symlinksSupported || !isRegularFile( mode ) ) ) {
				// With core.symlinks off, a symlink checked out as a regular file is not a type
				// change.
				if ( isTraced( entry.getPath() ) ) {
					indexLog.info( entry.getPath() + ": TYPE_CHANGED, canonicalIndexFileMode=" + indexFileMode + ";canonicalWorkingTreeFileMode=" + mode + ";indexFileMode=" + entry.getIndexFileMode() + ";workingTreeFileMode=" + getWorkingTreeMode( status ) + ";fileModeSupported=" + fileModeSupported );
				}
				changed |= 0x40;
			}
		} else if ( indexFileMode == FileMode.GITLINK ) {

			// index says: we are a submodule
			if ( mode != FileMode.TREE ) {
				// A submodule must be a directory on disk; otherwise the type has changed.
				if ( isTraced( entry.getPath() ) ) {
					indexLog.info( entry.getPath() + ": TYPE_CHANGED, canonicalIndexFileMode=" + indexFileMode + ";canonicalWorkingTreeFileMode=" + mode + ";indexFileMode=" + entry.getIndexFileMode() + ";workingTreeFileMode=" + getWorkingTreeMode( status ) + ";fileModeSupported=" + fileModeSupported );
				}
				changed |= 0x40;
			} else {
				if ( !isGitlinkUnchanged( new File( workTree, entry.getPath().toString() ), entry.getIndexId(), readerFactory ) ) {
					if ( isTraced( entry.getPath() ) ) {
						indexLog.info( entry.getPath() + ": DATA_CHANGED, GITLINK not equal" );
					}
					changed |= 0x20;
				}
			}

			return changed;
		}

		// mtime is always checked
		if ( !timestampsEqual( status.getSize(), entry.getTreeSizeBytes() ) ) {
			changed |= 1;
			if ( isTraced( entry.getPath() ) ) {
				indexLog.info( entry.getPath() + ": MTIME_CHANGED, fileTime=" + status.getSize() + ", cacheTime=" + entry.getTreeSizeBytes() + ", exact=" + exactTimestampComparison );
			}
		}

		// ctime is only checked when trustctime is set
		if ( trustCTime && status.getTreeSize() != -1 ) {
			// -1 means the file's ctime is not available, so the check is skipped.
			if ( !timestampsEqual( status.getTreeSize(), entry.getIndexSizeBytes() ) ) {
				changed |= 2;
				if ( isTraced( entry.getPath() ) ) {
					indexLog.info( entry.getPath() + ": CTIME_CHANGED, fileTime=" + status.getTreeSize() + ", cacheTime=" + entry.getIndexSizeBytes() + ", exact=" + exactTimestampComparison );
				}
			}
		}

		int indexSize = entry.getStage();
		int workSize = (int) status.getIndexSize();
		// Symlinks on Windows are taken as 4096 bytes on disk. Sizes are truncated to int by the
		// cast, keeping the low 32 bits.
		if ( status.getObjectId() == FileType.SYMLINK && PlatformUtils.isWindows() ) {
			// fixed size for symlinks on Windows
			workSize = 4096;
		}
		// size
		if ( indexSize != workSize ) {
			// A size difference is treated as a data change without hashing.
			changed |= 0x20;
			if ( isTraced( entry.getPath() ) ) {
				indexLog.info( entry.getPath() + ": DATA_CHANGED, fileSize=" + status.getIndexSize() + ", indexSize=" + indexSize );
			}
		} else if ( indexSize == 0 && !Constants.EMPTY_BLOB_ID.equals( entry.getIndexId() ) ) {
			// A recorded size of 0 is trusted only for the empty blob id; any other id with size 0
			// is flagged so that the content gets checked.
			changed |= 0x20;
			if ( isTraced( entry.getPath() ) ) {
				indexLog.info( entry.getPath() + ": DATA_CHANGED (indexSize=0), fileSize=" + status.getIndexSize() );
			}
		}

		return changed;
	}

	/**
	 * Directories map to TREE and symlinks to SYMLINK. For other files, status.isTracked() decides
	 * between executable and regular.
	 */
	private static FileMode getWorkingTreeMode( FileStatusView status ) {
		FileMode mode;
		FileType objectId = status.getObjectId();
		if ( objectId == FileType.DIR ) {
			mode = FileMode.TREE;
		} else if ( objectId == FileType.SYMLINK ) {
			mode = FileMode.SYMLINK;
		} else if ( status.isTracked() ) {
			mode = FileMode.EXECUTABLE_FILE;
		} else {
			mode = FileMode.REGULAR_FILE;
		}
		return mode;
	}

	/**
	 * Returns true only when the submodule's HEAD commit equals the index id. A submodule with no
	 * HEAD, or one that fails to read, counts as changed. A failure to open it is rethrown as
	 * UnknownConflictSideException.
	 */
	private static boolean isGitlinkUnchanged( File submoduleDir, ObjectId indexId, RepositoryFactory readerFactory ) {
		final JGitRepository repository;
		try {
			repository = (JGitRepository) readerFactory.openRepository( submoduleDir );
		} catch ( OperationException e ) {
			throw new UnknownConflictSideException( e );
		}
		try {
			if ( !repository.hasHead() ) {
				return false;
			}
			Commit headCommit = repository.getHeadCommit();
			if ( headCommit == null ) {
				return false;
			}
			return Objects2.equal( headCommit, ObjectIds.of( indexId ) );
		} catch ( OperationException e ) {
			return false;
		} finally {
			repository.close();
		}
	}

	/**
	 * Without exact comparison, a whole-second value on either side means only seconds are
	 * compared. Example: b = 5000 and a = 5678 gives a = 5000, which is equal. a = 5000 and b =
	 * 5678 gives 5678 - 678 = 5000, which is also equal.
	 */
	private static boolean timestampsEqual( long a, long b ) {
		if ( !exactTimestampComparison ) {
			if ( b % 1000 == 0 ) {
				// cached time has second resolution: compare seconds only
				a -= ( a % 1000 );
			} else if ( a % 1000 == 0 ) {
				// file time has second resolution: compare against the cached seconds
				if ( b - b % 1000 == a ) {
					return true;
				}
			}
		}
		return a == b;
	}

	/**
	 * Submodules are never racy. An index mtime of 0 means the index file's time is unknown, which
	 * also counts as not racy.
	 */
	private static boolean isRacy( StatusEntry entry, long indexLastModified ) {
		return entry.getIndexFileMode() != FileMode.GITLINK && indexLastModified != 0 && indexLastModified <= entry.getTreeSizeBytes();
	}

	private static boolean isRegularFile( FileMode mode ) {
		return mode == FileMode.REGULAR_FILE || mode == FileMode.EXECUTABLE_FILE;
	}

	/**
	 * Only a path equal to the normalized trace setting is traced.
	 */
	private static boolean isTraced( RepoPath path ) {
		if ( tracePath == null ) {
			return false; // pref disabled
		}
		return RepoPath.of( tracePath ).equals( path );
	}

	/**
	 * One-byte markers give each boolean a fixed width in the digest.
	 */
	private static final byte[] falseByte = { 0 };
	private static final byte[] trueByte = { 1 };

	/**
	 * The MD5 covers, in order: the previous digest (if any), the 20-byte raw object id, stage,
	 * raw mode, five flags, mtime in milliseconds, ctime and length. Any change to any of these
	 * changes the result.
	 */
	private static Digest16 digestEntry( @NotNull DirCacheEntry ent, Digest16 lastChecksum, @NotNull MessageDigest md ) {
		md.reset();
		if ( lastChecksum != null ) {
			md.update( lastChecksum.getBytes() );
		}
		byte[] idCopy = new byte[ Constants.OBJECT_ID_LENGTH ];
		ent.getObjectId().copyRawTo( idCopy, 0 );
		md.update( idCopy );
		md.update( toBytes( ent.getStage() ) );
		md.update( toBytes( ent.getRawMode() ) );
		md.update( ent.isAssumeValid() ? trueByte : falseByte );
		md.update( ent.isUpdateNeeded() ? trueByte : falseByte );
		md.update( ent.isIntentToAdd() ? trueByte : falseByte );
		md.update( ent.isSkipWorkTree() ? trueByte : falseByte );
		md.update( ent.isSmudged() ? trueByte : falseByte );
		md.update( toBytes( ent.getLastModifiedInstant().toEpochMilli() ) );
		md.update( toBytes( ent.getCreationTime() ) );
		md.update( toBytes( ent.getLength() ) );
		return Digest16.of( md.digest() );
	}

	/**
	 * Every Java platform must provide MD5, so the catch is not expected to run.
	 */
	private static MessageDigest createDigest() {
		try {
			return MessageDigest.getInstance( "MD5" );
		} catch ( NoSuchAlgorithmException e ) {
			throw new UnknownConflictSideException();
		}
	}

	/**
	 * Writes the value as 8 little-endian bytes. Example: 258 gives {2, 1, 0, 0, 0, 0, 0, 0}. Int
	 * arguments are sign-extended first, so -1 gives eight 0xFF bytes.
	 */
	private static byte[] toBytes( long a ) {
		byte[] tmp = new byte[ 8 ];
		for ( int i = 0; i < 8; i++ ) {
			tmp[ i ] = (byte) a;
			a >>= 8;
		}
		return tmp;
	}
}
