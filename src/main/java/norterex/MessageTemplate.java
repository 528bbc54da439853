package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The repository's commit message template file (commit.template). */
public final class MessageTemplate {
	private final File file;

	public MessageTemplate(File file) {
		this.file = file;
	}

	/** A null message empties the template. */
	public void save(String message) throws GitException2 {
		try {
			Files.write(file.toPath(), (message != null ? message : "").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new GitException2(e);
		}
	}
}
