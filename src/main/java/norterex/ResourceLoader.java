/*
 * Copies the properties and VM-options files from the defaults folder into the settings folder
 * when missing, then loads the properties file into system properties. prepare must run before
 * finish for a first-run copy to be read. Failures are printed to standard error and skipped
 * rather than thrown.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * The user's norterex.properties and .vmoptions: copied from the defaults on first use, and the
 * properties made visible as system properties (command-line -D values win).
 */
public final class ResourceLoader {
	private final AppLocations locations;
	private final String propertiesName;
	private final String vmOptionsName;

	public ResourceLoader( @NotNull AppLocations locations, @NotNull String propertiesName, @NotNull String vmOptionsName ) {
		this.locations = locations;
		this.propertiesName = propertiesName;
		this.vmOptionsName = vmOptionsName;
	}

	public void prepare() {
		copyIfMissing( propertiesName );
		copyIfMissing( vmOptionsName );
	}

	public void finish() {
		final File file = new File( locations.getSettingsRoot(), propertiesName );
		// Without a settings file there is nothing to apply, so finish returns quietly.
		if( !file.isFile() ) {
			return;
		}
		final Properties properties = new Properties();
		try( InputStream in = new FileInputStream( file ) ) {
			properties.load( in );
		} catch( IOException exc ) {
			System.err.println( "Could not read " + file + ": " + exc.getMessage() );
			// A file that cannot be read applies none of its properties.
			return;
		}
		for( String name : properties.stringPropertyNames() ) {
			// A value already set, e.g. by -D on the command line, is kept.
			if( System.getProperty( name ) == null ) {
				System.setProperty( name, properties.getProperty( name ) );
			}
		}
	}

	private void copyIfMissing( String name ) {
		final File source = new File( locations.getDefaultsRoot(), name );
		final File target = new File( locations.getSettingsRoot(), name );
		// An existing settings file is never overwritten, so user edits survive; a missing default
		// copies nothing.
		if( source.isFile() && !target.exists() ) {
			try {
				Files.copy( source.toPath(), target.toPath() );
			} catch( IOException exc ) {
				System.err.println( "Could not copy " + source + ": " + exc.getMessage() );
			}
		}
	}
}
