package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Repository;

/**
 * Opens the Index Editor for the context's file: its HEAD and index versions are extracted in the
 * background, then the editor opens on the display thread.
 */
final class TaskBody extends CommandTask
{
	private final IndexEditorFactory factory;

	TaskBody(IndexEditorFactory factory, RepositoryContext context, CommandRegistry registry)
	{
		super(context, registry);
		this.factory = factory;
	}

	@Override
	public void run()
	{
		registry.addCommandBody((argument, progress, cancelCheck, edt) -> {
			EncodedTextFile encoding = EncodedTextFile.createFile(context, true, context.getHistory().createGlobals(false, edt).getExecutor());
			String path = context.getPath().getPath();
			Repository repository = JGitRepository.open(context.getKey().getDirectory()).getJGitRepository();
			try
			{
				File indexFile = IndexHandle.extractBlob(repository, path, false);
				File sourceFile = IndexHandle.extractBlob(repository, path, true);
				return factory.createEditor(context, indexFile, sourceFile, context.getFile(), encoding, encoding, encoding, IndexCallback.forRepository(repository, path));
			}
			catch (IOException ex)
			{
				throw new OperationException("Could not open the Index Editor for file '" + context.getFile() + "'.", ex);
			}
		});
	}
}
