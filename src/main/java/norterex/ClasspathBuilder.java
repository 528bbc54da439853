package norterex;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.jetbrains.annotations.NotNull;

/**
 * Makes directories and the jars in them loadable: each addition becomes a class loader that
 * delegates to the previous one and is installed as the context class loader.
 */
public final class ClasspathBuilder {
	private static final ClasspathBuilder INSTANCE = new ClasspathBuilder();

	private ClassLoader loader = ClasspathBuilder.class.getClassLoader();

	private ClasspathBuilder() {
	}

	@NotNull
	public static ClasspathBuilder get() {
		return INSTANCE;
	}

	public synchronized void add( @NotNull File directory ) {
		if( !directory.isDirectory() ) {
			return;
		}
		final File[] jars = directory.listFiles( ( dir, name ) -> name.endsWith( ".jar" ) );
		final URL[] urls = new URL[1 + (jars != null ? jars.length : 0)];
		try {
			urls[0] = directory.toURI().toURL();
			for( int i = 1; i < urls.length; i++ ) {
				urls[i] = jars[i - 1].toURI().toURL();
			}
		} catch( MalformedURLException exc ) {
			throw new IllegalArgumentException( exc );
		}
		loader = new URLClassLoader( urls, loader );
		Thread.currentThread().setContextClassLoader( loader );
	}
}
