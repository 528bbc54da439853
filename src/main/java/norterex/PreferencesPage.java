/*
 * Builds the preferences dialog as a tree of panels, binds it to a Settings3 model, and writes the
 * panels back on OK. bindModel takes holders on the settings, the hosting info and the page
 * loader; initializeShell then fills each panel from them. applyPreferences snapshots the model on
 * the first OK and saves the panels into it, then hands executables verification a handler that
 * runs the proxy check and finally releaseModel. Panels whose InstallConfig flag is false are
 * never built, and each step skips their null fields. If the dialog closes while the holders are
 * still taken, onClose rolls the model back to the snapshot and releases them.
 */
package norterex;

import java.util.List;
import java.util.Map;

import com.miratra.shared.gui.GuiMetrics;
import com.miratra.shared.gui.LayoutStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class PreferencesPage extends PagedDialog
{
  private static final boolean executablesVisible;
  private static final boolean externalToolsVisible;
  private static final boolean compareToolsVisible;
  private static final boolean conflictSolverVisible;
  private static final boolean spellCheckVisible;
  private static final boolean proxyVisible;
  private static final boolean updateCheckVisible;
  private static final boolean bugReportsVisible;

  /**
   * Read once when the class loads; each flag defaults to true when the install configuration has
   * no value, and a false flag leaves the matching panel field null for the whole lifetime of the
   * dialog.
   */
  static
  {
    executablesVisible = InstallConfig.getBoolean( "preferences.executables.visible", true );
    externalToolsVisible = InstallConfig.getBoolean( "preferences.externalTools.visible", true );
    compareToolsVisible = InstallConfig.getBoolean( "preferences.compareTools.visible", true );
    conflictSolverVisible = InstallConfig.getBoolean( "preferences.conflictSolver.visible", true );
    spellCheckVisible = InstallConfig.getBoolean( "preferences.spellCheck.visible", true );
    proxyVisible = InstallConfig.getBoolean( "preferences.proxy.visible", true );
    updateCheckVisible = InstallConfig.getBoolean( "preferences.updateCheck.visible", true );
    bugReportsVisible = InstallConfig.getBoolean( "preferences.bugReports.visible", true );
  }

  private final HostInfo hostingSettings;
  private final AppLocations repository;
  private final ExecutablesPanel executablesPage;
  private final ExternalToolsPanel externalToolsPage;
  private final EditorSettingsPanel editorSettingsPage;
  private final BuiltInEditorsPanel builtInEditorsPage;
  private final GeneralPanel generalPage;
  private final GitConfigPanel gitConfigPage;
  private final CompareOptionsPanel compareToolsPage;
  private final ConflictSolverPanel conflictSolverPage;
  private final SpellCheckPanel spellCheckPage;
  private final CommandsPanel displayPage;
  private final FileTablePanel fileTablePage;
  private final RefreshPanel shortcutsPage;
  private final BackgroundCommandsPanel miscPage;
  private final ProxyPanel proxyPage;
  private final UpdateCheckPanel updateCheckPage;
  private final BugReportPanel bugReportPage;
  private AuthenticationPage authenticationPage;
  private HostingAccountsPage hostingPage;
  /**
   * Non-null only between bindModel and releaseModel or onClose; it is package-visible because
   * SettingsAccessor reads it on every call.
   */
  ModelHolder settingsHolder;
  private ModelHolder hostingHolder;
  private ModelHolder executableHolder;
  /**
   * Read through isRestartRequired by PreferencesDialogCallback.onConfirm to decide whether to
   * restart the context.
   */
  private boolean restartRequired;
  // The settings and general settings as they were before the first OK wrote into them.
  private Map<String, Object> savedSettings;
  private Map<String, Object> savedGeneral;

  public PreferencesPage( final Texts texts,
                          final AppInfo2 appInfo,
                          final HostInfo hostingSettings,
                          final GitSettings gitSettings,
                          final UpdateInfo updateInfo,
                          final AppLocations repository,
                          @NotNull final String[] category,
                          final LayoutStore layout,
                          @NotNull final ProgressMonitor progressMonitor )
  {
    super( 67696, category, progressMonitor );

    this.hostingSettings = hostingSettings;
    this.repository = repository;
    setTitle( "Preferences" );
    initLayout( "preferences", layout );

    // Scaled base width shared by the table panels; for example, a scale factor of 2 gives 1000.
    final int tableWidth = 500 * GuiMetrics.scaleFactor( getParentWindow() );
    displayPage = new CommandsPanel();
    fileTablePage = new FileTablePanel();
    executablesPage = executablesVisible ? new ExecutablesPanel( gitSettings, tableWidth, progressMonitor ) : null;
    externalToolsPage = new ExternalToolsPanel( texts, appInfo, progressMonitor );
    shortcutsPage = new RefreshPanel();
    miscPage = new BackgroundCommandsPanel();
    editorSettingsPage = new EditorSettingsPanel( progressMonitor );
    builtInEditorsPage = new BuiltInEditorsPanel( "Built-in Text Editors", true, progressMonitor );
    generalPage = new GeneralPanel( tableWidth, gitSettings, progressMonitor );
    // The git config panel depends on the externalToolsVisible flag, while the ExternalToolsPanel
    // above is always built.
    gitConfigPage = externalToolsVisible ? new GitConfigPanel( repository, tableWidth, progressMonitor ) : null;
    compareToolsPage = compareToolsVisible ? new CompareOptionsPanel( tableWidth, progressMonitor ) : null;
    conflictSolverPage = conflictSolverVisible ? new ConflictSolverPanel( tableWidth, progressMonitor ) : null;
    spellCheckPage = spellCheckVisible ? new SpellCheckPanel( progressMonitor ) : null;
    proxyPage = proxyVisible
                ? new ProxyPanel( ProxyRegistry.getInstance(), "The proxy is primarily used for the " + ServiceNames.onlineServices() + ". It will also be used for Git HTTP(s) connections if no reasonable system proxy configuration seems to be present already (see documentation for details).", tableWidth )
                : null;
    updateCheckPage = updateCheckVisible
                      ? new UpdateCheckPanel( updateInfo.getChecker(), false, true, AppRuntime.get().getScheduler() )
                      : null;
    bugReportPage = bugReportsVisible
                    ? new BugReportPanel( BugReporting.getReporter(), BugReporting.getSettings(), AppRuntime.get().getScheduler() )
                    : null;
  }

  @Override
  protected void createControls( @NotNull final Composite contentPane )
  {
    // The commands panel heads the first subtree; passing a null parent adds a page at the top of
    // the tree.
    final PageNode displayPageItem = addPage( displayPage, null, contentPane );
    addPage( fileTablePage, displayPageItem, contentPane );
    addPage( shortcutsPage, displayPageItem, contentPane );
    addPage( miscPage, displayPageItem, contentPane );

    if ( executablesPage != null )
      addPage( executablesPage, displayPageItem, contentPane );
    addPage( externalToolsPage, displayPageItem, contentPane );

    final PageNode editorSettingsPageItem = addPage( editorSettingsPage, null, contentPane );
    addPage( builtInEditorsPage, editorSettingsPageItem, contentPane );
    if ( spellCheckPage != null )
      addPage( spellCheckPage, editorSettingsPageItem, contentPane );

    addPage( generalPage, null, contentPane );

    // With the git config panel hidden this item is null, so the compare and conflict panels are
    // added at the top level instead of beneath it.
    final PageNode externalToolsPageItem = gitConfigPage != null ? addPage( gitConfigPage, null, contentPane ) : null;
    if ( compareToolsPage != null )
      addPage( compareToolsPage, externalToolsPageItem, contentPane );
    if ( conflictSolverPage != null )
      addPage( conflictSolverPage, externalToolsPageItem, contentPane );
    if ( proxyPage != null )
      addPage( proxyPage, null, contentPane );

    if ( updateCheckPage != null )
      addPage( updateCheckPage, null, contentPane );

    if ( bugReportPage != null )
      addPage( bugReportPage, null, contentPane );

    // Added last and without a null check, so setAccountPages has to run before the controls are
    // created.
    addPage( authenticationPage, null, contentPane );
    addPage( hostingPage, null, contentPane );
  }

  /** The Authentication and Hosting Providers pages, added last to the tree. */
  void setAccountPages( @NotNull final AuthenticationPage authenticationPage, @NotNull final HostingAccountsPage hostingPage )
  {
    this.authenticationPage = authenticationPage;
    this.hostingPage = hostingPage;
  }

  @Override
  protected void applyPreferences()
  {
    try
    {
      // A second OK after a failed verification finds savedSettings already set and keeps the
      // earlier copy.
      if ( savedSettings == null )
      {
        savedSettings = snapshot( (Settings3) settingsHolder.get() );
        savedGeneral = snapshot( hostingSettings.getGeneralSettings() );
      }
      saveSettings( (Settings3) settingsHolder.get(), () -> applyWithProxyCheck() );
    }
    catch ( final GitException ex )
    {
      // Reports a GitException from saving; the holders are not released here, so closing the
      // dialog afterwards still restores the snapshot.
      Errors.show( ex, getOwner() );
    }
  }

  @Override
  protected void onClose( final int returnCode )
  {
    // Closed while the model is still bound (e.g. Cancel after a failed verification): what the
    // pages wrote into it is taken back.
    if ( settingsHolder != null && savedSettings != null )
    {
      final Settings3 settings = (Settings3) settingsHolder.get();
      // Each key in the "keys" list of a fresh snapshot is cleared to null first, so values the
      // pages wrote that the saved copy lacks do not survive the read below.
      for ( final Object key : (List<?>) snapshot( settings ).get( "keys" ) )
        settings.setString( (String) key, null );
      try
      {
        // Both copies are restored; a SettingsException is only logged, and the holders below are
        // still released.
        settings.read( new SettingsReader( savedSettings ) );
        hostingSettings.getGeneralSettings().read( new SettingsReader( savedGeneral ) );
      }
      catch ( final SettingsException ex )
      {
        LoggerFactory.get( "norterex.settings" ).warn( "could not restore the settings: " + ex.getMessage() );
      }
    }
    // After a successful OK, releaseModel has already nulled the holders, so this guard keeps them
    // from being released twice.
    if ( settingsHolder != null )
    {
      settingsHolder.release();
      hostingHolder.release();
      executableHolder.release();
      settingsHolder = null;
      hostingHolder = null;
      executableHolder = null;
    }
    super.onClose( returnCode );
  }

  private static Map<String, Object> snapshot( final Settings settings )
  {
    final SettingsWriter writer = new SettingsWriter();
    try
    {
      settings.write( writer );
    }
    catch ( final SettingsException ex )
    {
      LoggerFactory.get( "norterex.settings" ).warn( "could not copy the settings: " + ex.getMessage() );
    }
    // A failed write is logged and whatever the writer collected up to that point is returned, so
    // the snapshot may be partial.
    return writer.values;
  }

  @Override
  protected void initializeShell( @NotNull final Shell shell )
  {
    super.initializeShell( shell );

    // Runs after the base shell setup and needs bindModel to have run first, since it reads the
    // holders directly.
    loadSettings( (Settings3) settingsHolder.get(), (PageLoader) executableHolder.get() );
  }

  public void bindModel( @NotNull final Settings3 settings, @NotNull final HostInfo hostSettings, @NotNull final PageLoader executable )
  {
    // Takes a holder on each model; each stays held until releaseModel or onClose releases it.
    settingsHolder = settings.holder();
    hostingHolder = hostSettings.holder();
    executableHolder = executable.holder();
  }

  public boolean isRestartRequired()
  {
    return restartRequired;
  }

  private ToolEnvironmentSource createSettingsAccessor( final AppLocations repository )
  {
    // The accessor keeps a reference to this page rather than a settings copy, so each environment
    // lookup sees what the panels last wrote into the bound model.
    return new SettingsAccessor( this, repository );
  }

  private void applyWithProxyCheck()
  {
    // With a proxy panel, releaseModel is left to the callback given to checkConnection, which
    // checks the proxy settings now stored in the model; without one it runs at once.
    if (proxyPage != null)
    {
      proxyPage.checkConnection(
        new ProxyContext ( ( (Settings3) settingsHolder.get() ).proxySettings(), getOwner() ),
        () -> releaseModel() );
    }
    else
      releaseModel();
  }

  private void loadSettings( final Settings3 settings, final PageLoader executable )
  {
    final GeneralOptions options = settings.generalSettings();

    if ( executablesPage != null )
      executablesPage.loadFrom( settings.gitSettings(), settings.hgSettings(), settings.deepGitSettings() );
    externalToolsPage.loadFrom( settings );
    editorSettingsPage.loadFrom( settings.externalTools(), settings.compareTools(), options.editorOptions(), settings.conflictSolver() );
    builtInEditorsPage.loadFrom( settings.builtInEditors() );
    if ( spellCheckPage != null )
      spellCheckPage.loadFrom( settings.spellCheck() );
    generalPage.loadFrom( hostingSettings );
    displayPage.loadSettings( options, null );
    fileTablePage.loadFrom( settings.display() );
    shortcutsPage.loadSettings( options );
    miscPage.loadSettings( options );
    if ( compareToolsPage != null )
      compareToolsPage.load( options.compareOptions() );
    if ( conflictSolverPage != null )
      conflictSolverPage.loadFrom( options.conflictOptions() );
    if ( gitConfigPage != null )
    {
      // The environment source is installed before the git config panel loads, so that load
      // already resolves tools through this dialog's settings.
      executable.setEnvironmentSource( createSettingsAccessor( repository ) );
      gitConfigPage.loadFrom( executable );
    }

    if (proxyPage != null)
      proxyPage.loadFrom( settings.proxyEditor(), new ProxyContext( settings.proxySettings(), getOwner() ) );

    if ( updateCheckPage != null )
      updateCheckPage.loadFrom( settings.updateCheck() );
    if ( bugReportPage != null )
      bugReportPage.loadFrom();
    authenticationPage.loadSettings( settings );
  }

  private void saveSettings( final Settings3 settings, final Runnable verifiedHandler ) throws GitException
  {
    final GeneralOptions options = settings.generalSettings();

    if ( executablesPage != null )
      executablesPage.apply();
    externalToolsPage.saveTo( settings );

    // Only the editor settings panel decides whether a restart is needed, and its return value
    // replaces the flag on each OK.
    restartRequired = editorSettingsPage.saveTo( settings.externalTools(), settings.compareTools(), options.editorOptions(), settings.conflictSolver() );

    builtInEditorsPage.saveTo( settings.builtInEditors() );
    if ( spellCheckPage != null )
      spellCheckPage.saveTo( settings.spellCheck() );
    generalPage.saveTo( hostingSettings );
    displayPage.saveSettings( options, null );
    fileTablePage.saveTo( settings.display() );
    shortcutsPage.saveSettings( options );
    miscPage.saveSettings( options );
    if ( compareToolsPage != null )
      compareToolsPage.store( options.compareOptions() );
    if ( conflictSolverPage != null )
      conflictSolverPage.saveTo( options.conflictOptions() );

    if (proxyPage != null)
      proxyPage.saveTo( settings.proxyEditor() );

    if ( updateCheckPage != null )
      updateCheckPage.saveTo( settings.updateCheck() );
    if ( bugReportPage != null )
      bugReportPage.saveTo();
    authenticationPage.saveSettings( settings );

    // Verification comes after every panel has written into the model and is given verifiedHandler
    // with a monitor tied to this dialog; without the executables panel the handler runs directly.
    if ( executablesPage != null )
      executablesPage.verify( verifiedHandler, new DialogMonitor( this ) );
    else
      verifiedHandler.run();
  }

  private void releaseModel()
  {
    // Releasing and nulling the holders before super.applyPreferences leaves onClose nothing to
    // restore, so the saved changes are kept.
    settingsHolder.release();
    hostingHolder.release();
    executableHolder.release();

    settingsHolder = null;
    hostingHolder = null;
    executableHolder = null;

    super.applyPreferences();
  }
}
