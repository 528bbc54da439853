/*
 * Holds one revision of a file for display or comparison: the file, a display name, optional
 * content, optional filter, encoding and repository. loadContent picks content by file type. It
 * uses the raw file, a symlink's target text, or for a directory a text summary of the head commit
 * of the repository found through the graph. Its flag tells callers whether the filter may apply.
 * commitInfoBytes and appendPerson format that summary.
 */
package norterex;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionFile implements RevisionSource
{
	@NotNull
	private final File file;
	@Nullable
	private final RootSettingsProvider content;
	@NotNull
	private final String name;
	@Nullable
	private final ContentFilter filter;
	@NotNull
	private final EncodingSpec encoding;
	@Nullable
	private final RepositoryContext repository;

	/**
	 * Returns null for an unknown kind, or for a directory without graph or date format. It also
	 * returns null when the request is not ready, when there is no head, or on OperationException. The
	 * flag is TRUE for file and symlink content and FALSE for commit info.
	 */
	@Nullable
	public static GitRepo loadContent(@NotNull File file, @Nullable GraphRequest graph, @Nullable DateFormat changeDateFormat)
	{
		FileType kind = FileUtils.detectType(file);
		if (kind == FileType.FILE)
		{
			return new GitRepo(FileContentSource.create(file), Boolean.TRUE);
		}
		if (kind == FileType.SYMLINK)
		{
			String linkTarget = FileUtils.readLink(file);
			byte[] data;
			try
			{
				// A symlink's content is its target path as text, not the bytes of the file it
				// points to.
				data = linkTarget.getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException ex)
			{
				data = linkTarget.getBytes();
			}
			return new GitRepo(ByteContentSource.create(data), Boolean.TRUE);
		}
		if ((kind == FileType.DIR) && (graph != null) && (changeDateFormat != null))
		{
			GraphRequest request = graph.getFactory().request(new Keys(file));
			// The request is released in the finally block on every path once it exists, including
			// the returns and the caught exception.
			try
			{
				if (request.isReady())
				{
					JGitRepository repository = request.getRepository();

					Commit commit = repository.getHead();
					if (commit != null)
					{
						CommitListing listing = Assertions.notNull(repository.getCommitListing(commit));
						GitRepo ip = new GitRepo(commitInfoBytes(listing, changeDateFormat), Boolean.FALSE);
						return ip;
					}
				}
			}
			catch (RuntimeException ex)
			{
				return null;
			}
			finally
			{
				request.release();
			}
		}
		return null;
	}

	public static RevisionFile createFromFile(File file, String name, EncodingSpec encoding)
	{
		// With no graph and no date format, a directory always gets null content here.
		GitRepo ip = loadContent(file, null, null);
		return new RevisionFile(file, name, null, encoding, ip != null ? (RootSettingsProvider)ip.getContent() : null, null);
	}

	public static RevisionFile createForRepository(File file, String name, @Nullable ContentFilter filter, EncodingSpec encoding, @NotNull GraphRequest graph, @Nullable RepositoryContext repository)
	{
		// No date format is passed, so the directory branch of loadContent is skipped and a
		// directory also yields null here.
		GitRepo ip = loadContent(file, graph, null);
		RootSettingsProvider contentSource = ip != null ? (RootSettingsProvider)ip.getContent() : null;
		// The filter is kept only for file or symlink content (flag TRUE); it is dropped for
		// commit info and when there is no content at all.
		ContentFilter realFilter = (ip != null) && (Boolean.TRUE.equals(ip.getFlag())) ? filter : null;
		return new RevisionFile(file, name, realFilter, encoding, contentSource, repository);
	}

	public static RevisionFile createWithContent(@NotNull File file, @NotNull String name, @Nullable ContentFilter filter, @NotNull EncodingSpec encoding, @Nullable RootSettingsProvider content, @Nullable RepositoryContext repository)
	{
		return new RevisionFile(file, name, filter, encoding, content, repository);
	}

	@NotNull
	public static ByteContentSource commitInfoBytes(@NotNull CommitListing commit, @Nullable DateFormat changeDateFormat)
	{
		// Without a date format the content is just the commit hash as UTF-8 bytes, with no
		// labels.
		if (changeDateFormat == null)
		{
			ByteContentSource result = new ByteContentSource(commit.getId().getSha().getBytes(StandardCharsets.UTF_8));
			return result;
		}
		// The capacity is only an initial size; longer messages make the builder grow.
		StringBuilder builder = new StringBuilder(1000);
		builder.append("SHA      : ");
		builder.append(commit.getId().getSha());
		builder.append("\n\n");

		FileRef author = commit.getAuthor();
		if (author != null) {
			appendPerson(author, "Author   : ", changeDateFormat, builder);
		}
		FileRef committer = commit.getCommitter();
		// The committer line is written only when it differs from the author, so a self-committed
		// change shows one person.
		if ((committer != null) && (!Objects.equals(author, committer))) {
			appendPerson(committer, "Committer: ", changeDateFormat, builder);
		}
		builder.append("Message:\n");
		builder.append(commit.getMessage());
		ByteContentSource result = new ByteContentSource(builder.toString().getBytes(StandardCharsets.UTF_8));
		return result;
	}

	private RevisionFile(@NotNull File file, @NotNull String name, @Nullable ContentFilter filter, @NotNull EncodingSpec encoding, @Nullable RootSettingsProvider content, @Nullable RepositoryContext repository)
	{
		this.file = file;
		this.content = content;
		this.name = name;
		this.filter = filter;
		this.encoding = encoding;
		this.repository = repository;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	@Nullable
	public RootSettingsProvider getContent()
	{
		return this.content;
	}

	@Override
	public EncodingSpec getEncoding()
	{
		return this.encoding;
	}

	@Override
	@Nullable
	public ContentFilter getFilter()
	{
		return this.filter;
	}

	@Override
	public File getFile()
	{
		return this.file;
	}

	@Override
	@Nullable
	public RepositoryContext getRepository()
	{
		return this.repository;
	}

	private static void appendPerson(FileRef person, String prefix, DateFormat changeDateFormat, StringBuilder builder)
	{
		builder.append(prefix);
		builder.append(person.getName());
		builder.append(" ");
		builder.append("<");
		builder.append(person.getEmail());
		builder.append(">");
		builder.append("\n");

		// indent the date below the value column
		for (int i = 0; i < prefix.length(); i++) {
			builder.append(" ");
		}
		builder.append(changeDateFormat.format(person.getDate()));
		builder.append("\n\n");
	}
}
