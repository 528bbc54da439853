package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings files of the settings folder: settings.xml (Settings3) and the smaller stores
 * beside it (repositories, repository cache, menus, notifications, credentials).
 */
public final class SettingsContext {
	/** One settings file as XML properties; a file that can't be read starts empty. */
	public static class XmlStore extends Properties {
		private final File file;

		XmlStore( @NotNull File file ) {
			this.file = file;
			if( file.isFile() ) {
				try( InputStream in = new FileInputStream( file ) ) {
					loadFromXML( in );
				} catch( IOException exc ) {
					LoggerFactory.get( "norterex.settings" ).warn( "could not read " + file + ": " + exc.getMessage() );
				}
			}
		}

		public boolean getBoolean( @NotNull String key, boolean defaultValue ) {
			final String value = getProperty( key );
			return value != null ? Boolean.parseBoolean( value ) : defaultValue;
		}

		public synchronized void save() {
			try( OutputStream out = new FileOutputStream( file ) ) {
				storeToXML( out, null );
			} catch( IOException exc ) {
				LoggerFactory.get( "norterex.settings" ).warn( "could not write " + file + ": " + exc.getMessage() );
			}
		}
	}

	/** Repository information that is valid only for one Git executable. */
	public static final class RepositoryCache extends XmlStore {
		RepositoryCache( @NotNull File file ) {
			super( file );
		}

		/** Drops the cache if the executable changed; true if so. */
		public synchronized boolean updateGitExecutable( @Nullable File gitExecutable ) {
			final String path = gitExecutable != null ? gitExecutable.getAbsolutePath() : "";
			if( path.equals( getProperty( "gitExecutable" ) ) ) {
				return false;
			}
			clear();
			setProperty( "gitExecutable", path );
			return true;
		}
	}

	/** The user's layout of the customizable menus, one comma-separated list per menu id. */
	public static final class MenuSettings extends XmlStore {
		private final Map<String, MenuVariables> menus = new HashMap<>();

		MenuSettings( @NotNull File file ) {
			super( file );
		}

		@NotNull
		public synchronized MenuVariables getMenuVariables( @NotNull String menuId ) {
			return menus.computeIfAbsent( menuId, id -> {
				final String value = getProperty( id, "" );
				return new MenuVariables( value.isEmpty() ? new ArrayList<>() : Arrays.asList( value.split( "," ) ) );
			} );
		}

		@Override
		public synchronized void save() {
			menus.forEach( ( id, variables ) -> setProperty( id, String.join( ",", variables.getActionIds() ) ) );
			super.save();
		}
	}

	/** HTTP credentials by remote id; the secrets stay in the password store. */
	public static final class Credentials extends XmlStore implements HttpCredentialsStore {
		private final List<HttpCredentials> credentials = new ArrayList<>();

		Credentials( @NotNull File file ) {
			super( file );
			PasswordStore.setFolder( file.getParentFile() );
			// entry i is "i.remoteId", "i.username" and "i.password" (the id of its stored password)
			for( int i = 0; getProperty( i + ".remoteId" ) != null; i++ ) {
				final Map<String, Object> values = new HashMap<>();
				for( String key : new String[] {"remoteId", "username", "password"} ) {
					if( getProperty( i + "." + key ) != null ) {
						values.put( key, getProperty( i + "." + key ) );
					}
				}
				final HttpCredentials entry = HttpCredentials.createWithRemoteId( null, getCredentialsStore() );
				try {
					entry.load( new SettingsReader( values ) );
					credentials.add( entry );
				} catch( SettingsException exc ) {
					LoggerFactory.get( "norterex.settings" ).warn( "could not read credentials " + i + ": " + exc.getMessage() );
				}
			}
		}

		/** Writes the entries; a password that is not in the password store is not kept. */
		private void write() {
			clear();
			for( int i = 0; i < credentials.size(); i++ ) {
				final SettingsWriter writer = new SettingsWriter();
				credentials.get( i ).save( writer );
				final Object password = writer.values.get( "password" );
				if( password != null && !getCredentialsStore().containsKey( password ) ) {
					writer.values.remove( "password" );
				}
				for( Map.Entry<String, Object> value : writer.values.entrySet() ) {
					setProperty( i + "." + value.getKey(), (String)value.getValue() );
				}
			}
			save();
		}

		@NotNull
		public synchronized List<HttpCredentials> getHttpCredentials() {
			return new ArrayList<>( credentials );
		}

		@Override
		public synchronized HttpCredentials findCredentials( String identifier ) {
			for( HttpCredentials entry : credentials ) {
				if( identifier.equals( entry.getRemoteId() ) ) {
					return entry;
				}
			}
			return null;
		}

		@Override
		public synchronized void storeCredentials( HttpCredentials entry ) {
			removeCredentials( entry.getRemoteId() );
			credentials.add( entry );
			write();
		}

		@Override
		public synchronized void removeCredentials( String identifier ) {
			credentials.removeIf( entry -> identifier.equals( entry.getRemoteId() ) );
			write();
		}

		@Override
		public PasswordStore getCredentialsStore() {
			return PasswordStore.getStore();
		}
	}

	/**
	 * The configured hosting provider accounts, in hostingProviders.xml: entry i is "i.provider" (the
	 * provider's name) and "i.<key>" for the account's settings; a token stays in the password store.
	 */
	public static final class HostingProviders extends XmlStore {
		private final List<RemoteConfig> providers = new ArrayList<>();

		HostingProviders( @NotNull File file ) {
			super( file );
			for( int i = 0; getProperty( i + ".provider" ) != null; i++ ) {
				final Map<String, Object> values = new HashMap<>();
				for( String key : stringPropertyNames() ) {
					if( key.startsWith( i + "." ) ) {
						values.put( key.substring( key.indexOf( '.' ) + 1 ), getProperty( key ) );
					}
				}
				for( Object provider : HostInfo.getProviders() ) {
					if( ((HostingProvider)provider).getName().equals( getProperty( i + ".provider" ) ) ) {
						final RemoteConfig account = ((HostingProvider)provider).createConfiguration( new HostingConfig() );
						try {
							account.readSettings( new SettingsReader( values ) );
							providers.add( account );
						} catch( SettingsException exc ) {
							LoggerFactory.get( "norterex.settings" ).warn( "could not read hosting account " + i + ": " + exc.getMessage() );
						}
					}
				}
			}
		}

		@NotNull
		public synchronized List<RemoteConfig> getProviders() {
			return new ArrayList<>( providers );
		}

		/** Adds and writes the account; its token (a StoredSecret) goes to the password store unless that is locked. */
		public synchronized void add( @NotNull RemoteConfig provider ) {
			providers.add( provider );
			if( provider.getSettings() instanceof StoredSecret && !PasswordStore.isLocked() ) {
				PasswordStore.getStore().put( ((StoredSecret)provider.getSettings()).getId(), ((StoredSecret)provider.getSettings()).getValue() );
			}
			write();
		}

		/** Removes and writes the account; its token leaves the password store unless that is locked. */
		public synchronized void remove( @NotNull RemoteConfig provider ) {
			providers.remove( provider );
			if( provider.getSettings() instanceof StoredSecret && !PasswordStore.isLocked() ) {
				((StoredSecret)provider.getSettings()).remove();
			}
			write();
		}

		private void write() {
			clear();
			for( int i = 0; i < providers.size(); i++ ) {
				final SettingsWriter writer = new SettingsWriter();
				try {
					providers.get( i ).writeSettings( writer );
				} catch( SettingsException exc ) {
					LoggerFactory.get( "norterex.settings" ).warn( "could not write hosting account " + i + ": " + exc.getMessage() );
				}
				setProperty( i + ".provider", providers.get( i ).getProviderId() );
				for( Map.Entry<String, Object> value : writer.values.entrySet() ) {
					setProperty( i + "." + value.getKey(), String.valueOf( value.getValue() ) );
				}
			}
			save();
		}
	}

	private final File settingsFile;
	private final Settings3 settings;
	private final XmlStore notifications;
	private final XmlStore repositories;
	private final RepositoryCache repositoryCache;
	private final MenuSettings menuSettings;
	private final Credentials credentials;
	private final HostingProviders hostingProviders;
	private final RootSettingsList rootSettings = new RootSettingsList();
	private final RepositoryRegistry repositoryRegistry = new RepositoryRegistry();
	private final WindowState windowState = new WindowState();

	public SettingsContext( @NotNull Set liberatedRepoSettings, @NotNull AppLocations locations, @NotNull LicenseManager licenseManager, @NotNull VariableMap variableMap ) throws IOException {
		final File root = locations.getSettingsRoot();
		settingsFile = new File( root, "settings.xml" );
		settings = Settings3.load( settingsFile, variableMap, locations, CredentialsPolicy.DEFAULT, liberatedRepoSettings );
		notifications = new XmlStore( new File( root, "notifications.xml" ) );
		repositories = new XmlStore( new File( root, "repositories.xml" ) );
		repositoryCache = new RepositoryCache( new File( root, "repository-cache.xml" ) );
		menuSettings = new MenuSettings( new File( root, "ui-config.xml" ) );
		credentials = new Credentials( new File( root, "credentials.xml" ) );
		hostingProviders = new HostingProviders( new File( root, "hostingProviders.xml" ) );
	}

	@NotNull
	public Settings3 getSettings() {
		return settings;
	}

	/** The settings that name the tools (Git executable and others). */
	@NotNull
	public Settings3 getToolSettings() {
		return settings;
	}

	@NotNull
	public XmlStore getNotificationSettings() {
		return notifications;
	}

	@NotNull
	public RootSettingsList getRootSettings() {
		return rootSettings;
	}

	@NotNull
	public RepositoryCache getRepositoryCache() {
		return repositoryCache;
	}

	@NotNull
	public MenuSettings getMenuSettings() {
		return menuSettings;
	}

	@NotNull
	public RepositoryRegistry getRepositoryRegistry() {
		return repositoryRegistry;
	}

	/** The repositories that were open at the last exit, in their order. */
	@NotNull
	public synchronized List<File> getRepositoryGroups() {
		final List<File> result = new ArrayList<>();
		for( int i = 0; repositories.getProperty( "open." + i ) != null; i++ ) {
			result.add( new File( repositories.getProperty( "open." + i ) ) );
		}
		return result;
	}

	public synchronized void setRepositoryGroups( @NotNull List<File> openRepositories ) {
		repositories.keySet().removeIf( key -> ((String)key).startsWith( "open." ) );
		for( int i = 0; i < openRepositories.size(); i++ ) {
			repositories.setProperty( "open." + i, openRepositories.get( i ).getAbsolutePath() );
		}
	}

	/** Whether repositories are loaded in the background (repositories.xml: loadWhenIdle). */
	@NotNull
	public XmlStore getLoadSettings() {
		return repositories;
	}

	/** The stored repository list (repositories.xml: open.N, loadWhenIdle), e.g. for the setup wizard. */
	@NotNull
	public XmlStore getRepositoryState() {
		return repositories;
	}

	/** The bounds of the setup and licence windows while the application runs. */
	@NotNull
	public WindowState getWindowState() {
		return windowState;
	}

	@NotNull
	public HostingProviders getHostingProviders() {
		return hostingProviders;
	}

	@NotNull
	public Credentials getCredentials() {
		return credentials;
	}

	/** Saves the update check's state, which settings.xml holds. */
	public void saveUpdateState() {
		settings.save( settingsFile );
	}

	/** Fills in the defaults of stores that are still empty. */
	public void initDefaults() {
		if( repositories.getProperty( "loadWhenIdle" ) == null ) {
			repositories.setProperty( "loadWhenIdle", "true" );
		}
	}

	public void saveRepositoryCache() {
		repositoryCache.save();
	}

	public void saveAll() {
		settings.save( settingsFile );
		notifications.save();
		repositories.save();
		repositoryCache.save();
		menuSettings.save();
		credentials.save();
	}
}
