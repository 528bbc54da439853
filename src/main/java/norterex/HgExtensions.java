/*
 * Writes the package file that makes a directory a Mercurial extension package.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * The Mercurial extension package that hg is pointed at.
 */
public final class HgExtensions {
	private HgExtensions() {
	}

	public static void install( @NotNull File directory ) throws IOException {
		// Creates or overwrites __init__.py with one UTF-8 comment line; the directory must
		// already exist, or Files.write throws an IOException.
		Files.write( new File( directory, "__init__.py" ).toPath(), "# NorteRex Mercurial extensions\n".getBytes( StandardCharsets.UTF_8 ) );
	}
}
