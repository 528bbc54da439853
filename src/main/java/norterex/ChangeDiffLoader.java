/*
 * Computes one side-by-side text diff for a change and records short notes on line-ending and
 * file-mode differences for the panel heading. compute resolves the left and right contents from
 * the ChangeSource inside a GraphRequest that the finally block releases. It then loads the
 * documents, builds a TextComparison, and stores the documents, line separators and summaries in
 * fields. The getters and appendSummary read those fields, so they reflect the most recent compute
 * call, and getHeadTree and getWorkTree throw until a compute has loaded documents. File mode is
 * read from the tree for object-backed content and from the file system otherwise.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.FileMode;

public final class ChangeDiffLoader implements DiffLoader, ConflictChange
{
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.preview");
  private final RepositorySessionFactory repository;
  private final DocumentLoader loader;
  private final ChangeSource changeSource;
  private final DiffOptions options;
  private TextDocument headTree;
  private TextDocument workTree;
  private LineSeparator headEntry;
  private LineSeparator workEntry;
  /**
   * Null when no EOL note applies, and appendSummary then leaves out the EOL part; modeSummary
   * follows the same rule for the mode part.
   */
  private String eolSummary;
  private String modeSummary;

  /**
   * options is not checked and may be null, which gives the same comparison as calling compute
   * with disableOptions set.
   */
  public ChangeDiffLoader(ChangeSource changeSource, RepositorySessionFactory repository, DocumentLoader loader, DiffOptions options)
  {
    if (changeSource == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "0" }));
    if (repository == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "1" }));
    if (loader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "2" }));
    }
    this.changeSource = changeSource;
    this.repository = repository;
    this.loader = loader;
    this.options = options;
  }

  @Override
  public RepoPath getRevision()
  {
    return this.changeSource.getRevision();
  }

  @Override
  public DiffResult compute(boolean disableOptions, CancelCheck cancelCheck) throws IOException, ScanException
  {
    ContentKey key = this.changeSource.getRepository();
    // From here on the request must be released on every path, including the early null returns,
    // which is why the body sits in try/finally.
    GraphRequest request = this.repository.createRequest(key);
    try
    {
      // lets the compiler accept the OperationException handler below
      if (false) {
        throw (OperationException) null;
      }
      ChangeInputs inputs = this.changeSource.resolve(request);
      if (inputs == null) {
        return null;
      }

      ContentStream leftSource = inputs.left;
      ContentStream rightSource = inputs.right;

      // A side is null when the file is absent there, such as on one side of an added or deleted
      // file; with both sides absent there is nothing to compare.
      if ((leftSource == null) && (rightSource == null)) {
        return null;
      }

      RepoFileLocation location = new RepoFileLocation(key, this.changeSource.getRevision());

      this.headTree = this.loader.load(location, false);
      this.workTree = this.loader.load(location, false);

      // Null options make the comparison run without the configured diff options, for example
      // without whitespace handling.
      DiffOptions effectiveOptions = disableOptions ? null : this.options;
      TextComparison comparison = TextComparison.create(this.headTree, this.workTree, leftSource, rightSource, WorkingTreeActions.encodingOf(key.getDirectory(), this.changeSource.getRevision()).getEncoding(), effectiveOptions, cancelCheck);

      ComparisonSide leftSide = comparison.getLeft();
      ComparisonSide rightSide = comparison.getRight();

      LineEnding leftEol = leftSide.getLineEnding();
      LineEnding rightEol = rightSide.getLineEnding();

      // The EOL note is built only when the right side may show blocks and neither side is binary.
      // In every other case eolSummary is set to null, so a note from an earlier compute call is
      // not kept.
      this.eolSummary = (inputs.rightBlocks && (!leftSide.isBinary()) && (!rightSide.isBinary()) ? describeEol(getDiffContext(), leftEol, rightEol, request.getExecutor()) : null);

      this.modeSummary = describeMode(location, leftSource, rightSource, request);

      this.headEntry = leftEol.getSeparator();
      this.workEntry = rightEol.getSeparator();

      // Block display needs line separators on both sides and enabled options. For example,
      // rightBlocks true but a null left separator still gives NONE on both sides.
      boolean bothSeparated = (this.headEntry != null) && (this.workEntry != null);
      BlockDisplay leftDisplay = (!disableOptions) && (bothSeparated) && (inputs.leftBlocks) ? BlockDisplay.BLOCKS : BlockDisplay.NONE;
      BlockDisplay rightDisplay = (!disableOptions) && (bothSeparated) && (inputs.rightBlocks) ? BlockDisplay.BLOCKS : BlockDisplay.NONE;

      DiffResult result = new DiffResult(comparison, leftDisplay, rightDisplay);
      return result;
    }
    catch (OperationException e) {
      LOG.debug(e.getMessage(), e);
      throw new IOException(e.getMessage());
    }
    finally {
      request.release();
    }
  }

  /**
   * Builds a new location on each call from the change source's repository key and revision.
   */
  public RepoFileLocation getDiffContext() {
    RepoFileLocation location = new RepoFileLocation(this.changeSource.getRepository(), this.changeSource.getRevision());
    if (location == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[] { "norterex/ChangeDiffLoader", "getDiffContext" }));

    return location;
  }

  /**
   * Throws IllegalStateException until compute has loaded the documents.
   */
  public TextDocument getHeadTree() {
    TextDocument document = this.headTree;
    if (document == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[] { "norterex/ChangeDiffLoader", "getHeadTree" }));
    return document;
  }

  public TextDocument getWorkTree() {
    TextDocument document = this.workTree;
    if (document == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[] { "norterex/ChangeDiffLoader", "getWorkTree" }));
    return document;
  }

  /**
   * Null before compute, or when the detected line ending has no separator.
   */
  public LineSeparator getHeadEntry()
  {
    return this.headEntry;
  }

  public LineSeparator getWorkEntry()
  {
    return this.workEntry;
  }

  /**
   * Appends nothing when both notes are null. Otherwise it writes, for example, " (Mode:
   * Executable - expected Regular)", or both notes joined by ", " when both are present.
   */
  public void appendSummary(StringBuilder stringBuilder)
  {
    if ((this.eolSummary == null) && (this.modeSummary == null)) {
      return;
    }

    stringBuilder.append(" (");
    if (this.eolSummary != null) {
      stringBuilder.append("EOL: ");
      stringBuilder.append(this.eolSummary);
    }
    if (this.modeSummary != null) {
      if (this.eolSummary != null) {
        stringBuilder.append(", ");
      }
      stringBuilder.append("Mode: ");
      stringBuilder.append(this.modeSummary);
    }
    stringBuilder.append(")");
  }

  /**
   * When reading the attributes or the repository config fails, the error is logged and expected
   * stays null, which only drops the " - expected" suffix.
   */
  private static String describeEol(FileLocation diffContext, LineEnding leftEol, LineEnding rightEol, GitExecutor executor)
  {
    LineEnding expected = null;
    try {
      expected = EncodedTextFile.determineLineEnding(diffContext.getPath(), diffContext.getFile(), AttributesNode.forDirectoryPath(diffContext.getKey().getFile(), diffContext.getPath()), RepositoryConfig.open(diffContext.getKey().getFile(), executor.getFileSystem())); } catch (IOException | OperationException e) {
      LOG.error(e.getMessage());
    }
    StringBuilder builder = new StringBuilder();
    // Both endings are named only when the left ending is known, present and different from the
    // right. Otherwise the right ending is shown alone; for example, a left NONE gives just the
    // right ending.
    if ((leftEol != LineEnding.UNKNOWN) && (leftEol != LineEnding.NONE) && (leftEol != rightEol)) {
      builder.append(leftEol);
      builder.append(" vs. ");
      builder.append(rightEol);
    } else {
      builder.append(rightEol);
    }
    // The expectation is skipped when the left side is MIXED, when it could not be determined, or
    // when the right side already matches it.
    if ((leftEol != LineEnding.MIXED) && (expected != null) && (rightEol != expected)) {
      builder.append(" - expected ");
      builder.append(expected);
    }
    return builder.toString();
  }

  /**
   * Returns null when there is nothing worth noting. Returns the right mode's name alone when it
   * is executable and either unchanged or one side is missing. Returns "right - expected left"
   * when both modes are known and differ; for example, left REGULAR_FILE and right EXECUTABLE_FILE
   * gives "Executable - expected Regular".
   */
  private static String describeMode(FileLocation diffContext, ContentStream leftSource, ContentStream rightSource, GraphRequest request)
      throws IOException
  {
    if (diffContext == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "0" }));
    if (request == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "3" }));

    try
    {
      // lets the compiler accept the OperationException handler below
      if (false) {
        throw (OperationException) null;
      }
      FileMode leftMode = null;
      FileMode rightMode = null;

      if (leftSource != null) {
        leftMode = resolveMode(diffContext.getPath(), leftSource, request);
      }
      if (rightSource != null) {
        rightMode = resolveMode(diffContext.getPath(), rightSource, request);
      }

      if ((leftMode == null) || (rightMode == null) || (leftMode == rightMode))
      {
        return rightMode == FileMode.EXECUTABLE_FILE ? modeName(rightMode) : null;
      }
      return modeName(rightMode) + " - expected " + modeName(leftMode);
    }
    catch (OperationException e) {
      throw new IOException(e);
    }
  }

  /**
   * Any mode not listed here, such as a symbolic link, is shown as "?".
   */
  private static String modeName(FileMode mode)
  {
    if (mode == FileMode.EXECUTABLE_FILE)
      return "Executable";
    if (mode == FileMode.REGULAR_FILE)
      return "Regular";
    if (mode == FileMode.TREE)
      return "Directory";
    if (mode == FileMode.GITLINK) {
      return "Gitlink";
    }

    return "?";
  }

  /**
   * Object-backed content takes its mode from the tree entry. Other content is read as the working
   * tree file under the request's directory, so the request location must be a
   * LocalRepositoryLocation or the cast throws.
   */
  private static FileMode resolveMode(RepoPath path, ContentStream source, GraphRequest request)
  {
    if ((source instanceof ObjectContentSource)) {
      FileMode mode = request.getTreeAccess().getFileMode(path, ((ObjectContentSource)source).getObjectId());

      // submodules are reported as directories
      return mode != FileMode.GITLINK ? mode : FileMode.TREE;
    }

    LocalRepositoryLocation location = (LocalRepositoryLocation)request.getLocation();
    File file = new File(location.getDirectory(), path.getRelativePath());
    // A missing file yields null, which describeMode treats as an unknown mode on that side.
    if (!file.exists())
    {
      return null;
    }

    if (file.isDirectory()) {
      return FileMode.TREE;
    }

    if (FileUtils.isExecutable(file)) {
      return FileMode.EXECUTABLE_FILE;
    }

    return FileMode.REGULAR_FILE;
  }
}
