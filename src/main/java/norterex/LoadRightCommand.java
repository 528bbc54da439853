/*
 * Saves edited text over the working tree file. The document is joined with the chosen separator,
 * encoded with the encoding configured for the path, and written out. An IOException becomes an
 * OperationException, and on success the returned action runs the callback.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/** Writes an edited diff side over the working tree file. */
final class LoadRightCommand extends BaseCommand {
	private final DiffSource source;
	private final Runnable callback;
	private final TextDocument document;
	private final LineSeparator separator;

	LoadRightCommand(DiffSource source, Runnable callback, TextDocument document, LineSeparator separator, RepositorySessionFactory factory, ChangesPanel panel, Token token) {
		super(token);
		this.source = source;
		this.callback = callback;
		this.document = document;
		this.separator = separator;
	}

	@Override
	protected EdtAction runCommand(Progress progress, CancelCheck cancelCheck, EdtContext context) throws OperationException {
		progress.setMessage("Saving '" + source.getFile() + "'");
		try {
			// Files.write with no options creates the file or truncates an existing one before
			// writing.
			Files.write(source.getFile().toPath(), document.getText(separator).getBytes(Charset.forName(WorkingTreeActions.encodingOf(source.getKey().getDirectory(), source.getPath()).getEncoding())));
		} catch (IOException e) {
			throw new OperationException(e);
		}
		return edt -> callback.run();
	}
}
