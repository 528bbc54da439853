package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public abstract interface IndexEditorFactory extends EditorFactory
{
	/**
	 * Returns a step that opens an editor over the index, source and target files, each with its
	 * own encoding. It may throw OperationException when the editor cannot be opened.
	 */
	public abstract TaskStep createEditor(@NotNull RepositoryContext repository, @NotNull File indexFile, @NotNull File sourceFile, @NotNull File targetFile, @NotNull EncodedTextFile indexEncoding, @NotNull EncodedTextFile sourceEncoding, @NotNull EncodedTextFile targetEncoding, @NotNull IndexCallback callback)
			throws OperationException;
}
