package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * One side of a comparison: a file's content at some revision, how it is decoded and filtered.
 */
public interface RevisionSource {
	File getFile();

	String getName();

	@Nullable
	RootSettingsProvider getContent();

	EncodingSpec getEncoding();

	@Nullable
	ContentFilter getFilter();

	@Nullable
	RepositoryContext getRepository();
}
