/*
 * A deferred step that opens the index editor. It keeps the handle and encodings chosen by
 * DefaultIndexEditorFactory, then in runInEdt builds an IndexEditor from them plus the factory's
 * shared collaborators and executes it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IndexEditorRunnable implements TaskStep
{
	final RepositoryContext repository;
	final IndexHandle index;
	final EncodedTextFile sourceFile;
	final EncodedTextFile targetFile;
	final IndexCallback callback;
	final DefaultIndexEditorFactory editor;

	IndexEditorRunnable(DefaultIndexEditorFactory editor, RepositoryContext repository, IndexHandle index, EncodedTextFile sourceFile, EncodedTextFile targetFile, IndexCallback callback)
	{
		this.editor = editor;
		this.repository = repository;
		this.index = index;
		this.sourceFile = sourceFile;
		this.targetFile = targetFile;
		this.callback = callback;
	}

	@Override
	public void runInEdt(@NotNull EdtContext monitor)
	{
		// The title is the repository name plus a suffix, for example "core - Index Editor".
		new IndexEditor(this.editor.progress, this.repository.getName() + " - Index Editor", this.editor.eventSink, this.editor.settings, this.editor.config.getRoot(), this.editor.fileTree.getRootNode(), this.editor.context.getRefStore(), this.index, this.sourceFile, this.targetFile, this.callback, this.editor.executor, this.editor.context.getStatusFilter()).execute();
	}
}
