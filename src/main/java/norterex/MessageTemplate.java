package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lombok.SneakyThrows;

/** The repository's commit message template file (commit.template). */
public final class MessageTemplate {
	private final File file;

	public MessageTemplate(File file) {
		this.file = file;
	}

	/** The template's text, or null if no template file exists. */
	@SneakyThrows
	public String getText() {
		return file != null && file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	/** A null message empties the template. */
	public void save(String message) throws OperationException {
		try {
			Files.write(file.toPath(), (message != null ? message : "").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new OperationException(e);
		}
	}
}
