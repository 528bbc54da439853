/*
 * Writes the JVM's system properties, the environment variables and the class path entries to a
 * given logger. Each of the three writes one count line, and only at DETAILED level one line per
 * entry. Properties and environment are copied into a TreeMap and share the private log helper, so
 * their entries come out sorted by name.
 */
package norterex;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * Writes system properties, environment and class path to the log.
 */
public final class Diagnostics {
	private Diagnostics() {
	}

	public static void logSystemProperties( @NotNull Logger2 logger, @NotNull DiagnosticsLevel level ) {
		// The TreeMap orders entries by name, so the detailed listing is alphabetical.
		final Map<String, String> properties = new TreeMap<>();
		for( String name : System.getProperties().stringPropertyNames() ) {
			properties.put( name, System.getProperty( name ) );
		}
		log( "System properties", properties, logger, level );
	}

	public static void logEnvironment( @NotNull Logger2 logger, @NotNull DiagnosticsLevel level ) {
		log( "Environment", new TreeMap<>( System.getenv() ), logger, level );
	}

	public static void logClasspath( @NotNull ClassLoader loader, @NotNull Logger2 logger, @NotNull DiagnosticsLevel level ) {
		// An unset class path yields "".split, a single empty entry, so the count reads 1, not 0.
		final String[] entries = System.getProperty( "java.class.path", "" ).split( File.pathSeparator );
		// ClassLoader.getName returns null for an unnamed loader, which then appears as "null".
		logger.info( "Classpath (" + loader.getName() + "): " + entries.length + " entries" );
		if( level == DiagnosticsLevel.DETAILED ) {
			for( String entry : entries ) {
				logger.info( "  " + entry );
			}
		}
	}

	/**
	 * Shared by properties and environment: the count line always, the key=value lines only at
	 * DETAILED.
	 */
	private static void log( String title, Map<String, String> entries, Logger2 logger, DiagnosticsLevel level ) {
		logger.info( title + ": " + entries.size() + " entries" );
		if( level == DiagnosticsLevel.DETAILED ) {
			for( Map.Entry<String, String> entry : entries.entrySet() ) {
				logger.info( "  " + entry.getKey() + "=" + entry.getValue() );
			}
		}
	}
}
