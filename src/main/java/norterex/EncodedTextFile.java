/*
 * Describes how a repository text file is read and written: its charset and its line ending.
 * createFile resolves both from the repository. The encoding comes from the repository config or
 * the default. The line ending comes from gitattributes, then core config, then the file's own
 * content. Both are wrapped in a line-ending content handler, and readers and writers delegate to
 * it. A line ending set later through setLineEnding overrides the handler's value for
 * getLineEnding only.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.eclipse.jgit.lib.CoreConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EncodedTextFile implements EncodingSpec
{
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.text.support");

	private static final String defaultEncoding = Settings2.DEFAULT_ENCODING;
	private final ContentHandler contentHandler;
	private final String encoding;
	/**
	 * When null, getLineEnding falls back to the handler's setting.
	 */
	private LineEndingSetting lineEnding;

	/**
	 * Falls back to the default encoding when the config cannot be opened (OperationException is
	 * swallowed) or has no encoding set.
	 */
	@NotNull
	public static String resolveEncoding(@NotNull RepositoryContext repository, @NotNull GitExecutor executor)
	{
		ContentKey key = repository.getKey();
		RepositoryConfig config = null;
		try
		{
			config = RepositoryConfig.open(key.getFile(), executor.getFileSystem());
		}
		catch (OperationException ex) {
		}
		if (config == null) {
			String result = defaultEncoding;
			return result;
		}
		String encoding = config.getEncoding();
		if (encoding == null) {
			String result = defaultEncoding;
			return result;
		}
		return encoding;
	}

	public static EncodedTextFile createFile(@NotNull RepositoryContext repository, boolean configured, GitExecutor executor)
	{
		// Detection can return null or fail with an IOException, and both cases end at
		// LineEnding.DEFAULT, so createFile always gets a line ending.
		LineEnding foundLineEnding = null;
		try
		{
			foundLineEnding = detectLineEnding(repository, configured, executor);
		}
		catch (IOException ex)
		{
			LOG.error(ex.getMessage());
		}
		if (foundLineEnding == null) {
			foundLineEnding = LineEnding.DEFAULT;
		}
		String encoding = resolveEncoding(repository, executor);
		// The handler is built from reader and writer factories for the resolved charset, and from
		// the setting whose name matches the detected line ending.
		LineEndingHandler handler = new LineEndingHandler(new CharsetReaderFactory(encoding), new CharsetWriterFactory(encoding), LineEndingSetting.forName(foundLineEnding.getName()), true);

		return new EncodedTextFile(encoding, handler);
	}

	@Nullable
	public static LineEnding detectLineEnding(RepositoryContext repository, boolean configured, @NotNull GitExecutor executor)
			throws IOException
	{
		AttributesNode node = null;
		// Attributes are read only when configured. A OperationException is logged at debug level, and
		// detection continues with a null node.
		if (configured) {
			try
			{
				node = AttributesNode.forDirectoryPath(repository.getKey().getFile(), repository.getPath());
			}
			catch (OperationException ex)
			{
				LOG.debug(ex.getMessage());
			}
		}
		ContentKey key = repository.getKey();
		// If the config cannot be opened it stays null, and only the attributes can then decide.
		RepositoryConfig config = null;
		try
		{
			config = RepositoryConfig.open(key.getFile(), executor.getFileSystem());
		}
		catch (OperationException ex) {
		}
		return determineLineEnding(repository.getPath(), repository.getFile(), node, config);
	}

	@Nullable
	public static LineEnding determineLineEnding(@NotNull RepoPath repoPath, @NotNull File file, @Nullable AttributesNode attributes, @Nullable RepositoryConfig config)
			throws IOException
	{
		// Precedence: an explicit eol attribute wins. Otherwise, if a text attribute is set, the
		// core eol setting decides. Only when neither attribute applies is core.autocrlf
		// consulted.
		if (attributes != null)
		{
			String eol = attributes.getEol(repoPath);
			if ("lf".equals(eol)) {
				return LineEnding.LF;
			}
			if ("crlf".equals(eol)) {
				return LineEnding.CRLF;
			}
			TextAttribute textAttr = attributes.getAttributes(repoPath).getValue();
			if (textAttr != null)
			{
				if (config != null)
				{
					String coreEol = config.getLineEnding();
					if ("lf".equals(coreEol)) {
						return LineEnding.LF;
					}
					if ("crlf".equals(coreEol)) {
						return LineEnding.CRLF;
					}
				}
				// A text attribute without a core eol of lf or crlf gives null here, and autocrlf
				// is not consulted.
				return null;
			}
		}
		if (config == null) {
			return null;
		}
		CoreConfig.AutoCRLF autoCrlf = config.getAutoCrlf();
		// For example, autocrlf true gives CRLF whatever the file currently contains.
		if (autoCrlf == CoreConfig.AutoCRLF.TRUE) {
			return LineEnding.CRLF;
		}
		// With autocrlf input, the file content is decoded as UTF-8, and the line ending found in
		// it is returned.
		if (autoCrlf == CoreConfig.AutoCRLF.INPUT)
		{
			ContentDecoder decoder;
			try
			{
				decoder = ContentDecoder.decode(new FileContentSource(file), new Utf8ReaderFactory(), CancelCheck.NONE);
			}
			catch (ScanException ex)
			{
				// A scan failure is rethrown as an unchecked exception, so callers only see
				// IOException in the signature.
				throw new UnknownConflictSideException(ex);
			}
			return decoder.getLineEnding();
		}

		// autocrlf false or unset gives null, and createFile then uses the default.
		return null;
	}

	private EncodedTextFile(@NotNull String encoding, @NotNull ContentHandler contentHandler)
	{
		this.encoding = encoding;
		this.contentHandler = contentHandler;
	}

	@Override
	@NotNull
	public Reader openReader(@NotNull ContentStream contentSource)
			throws IOException
	{
		Reader result = this.contentHandler.openReader(contentSource);
		return result;
	}

	@Override
	@NotNull
	public Writer openWriter(@NotNull OutputStream output)
			throws IOException
	{
		Writer result = this.contentHandler.openWriter(output);
		return result;
	}

	@Override
	public LineEndingSetting getLineEnding()
	{
		return this.lineEnding != null ? this.lineEnding : this.contentHandler.getLineEnding();
	}

	@Override
	@NotNull
	public String getEncoding()
	{
		String result = this.encoding;
		return result;
	}

	public void setLineEnding(LineEndingSetting lineEnding)
	{
		this.lineEnding = lineEnding;
	}
}
