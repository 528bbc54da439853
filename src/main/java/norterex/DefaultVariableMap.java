/*
 * Maps variable names to directories and rewrites paths between the two forms: expand replaces a
 * leading name with its directory, and collapse does the reverse.
 */
package norterex;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class DefaultVariableMap implements VariableMap {
	/**
	 * The first matching variable in insertion order wins; putting a name again replaces its
	 * directory but keeps its place.
	 */
	private final Map<String, File> variables = new LinkedHashMap<>();

	public void put( @NotNull String name, @NotNull File directory ) {
		variables.put( name, directory );
	}

	public void put( @NotNull String name, @NotNull String directory ) {
		put( name, new File( directory ) );
	}

	@NotNull
	@Override
	public String expand( @NotNull String path ) {
		for( Map.Entry<String, File> entry : variables.entrySet() ) {
			// The name must stand alone or be followed by a separator: for name HOME, HOME/x
			// expands but HOMEx stays as is.
			if( path.equals( entry.getKey() ) || path.startsWith( entry.getKey() + "/" ) || path.startsWith( entry.getKey() + File.separator ) ) {
				return entry.getValue().getPath() + path.substring( entry.getKey().length() );
			}
		}
		return path;
	}

	@NotNull
	@Override
	public String collapse( @NotNull String path ) {
		for( Map.Entry<String, File> entry : variables.entrySet() ) {
			final String dir = entry.getValue().getPath();
			// Unlike expand, only the platform separator is accepted after the directory.
			if( path.equals( dir ) || path.startsWith( dir + File.separator ) ) {
				return entry.getKey() + path.substring( dir.length() );
			}
		}
		return path;
	}
}
