/*
 * A controller factory that decides which controller to build when asked. With autoStart set, it
 * builds an ActionController wired to the license purchase product, app locations, settings and
 * window state. Otherwise it builds whatever the ControllerCreator makes from the stored creation
 * context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RepositoryOpenTask extends ControllerFactory {
  /*private*/ final LicenseData context;
  /*private*/ final AppLocations listener;
  /*private*/ final Settings3 host;
  /*private*/ final SettingsContext config;
  /*private*/ final GitSettings settings;
  /*private*/ final VersionInfo provider;
  /*private*/ final ControllerCreator factory;
  /*private*/ final CreationContext source;
  
  final /*private*/ boolean autoStart;

  /*private*/ final NorteRexMain owner;


  RepositoryOpenTask(NorteRexMain owner, LicenseData context, boolean autoStart, AppLocations listener, Settings3 host, SettingsContext config, GitSettings settings, VersionInfo provider, ControllerCreator factory, CreationContext source) {
    super();
    this.owner = owner;
    this.context = context;
    this.autoStart = autoStart;
    this.listener = listener;
    this.host = host;
    this.config = config;
    this.settings = settings;
    this.provider = provider;
    this.factory = factory;
    this.source = source;
  }

  @NotNull
  @Override
  protected Controller createController() {
    // The EDT context is fetched from the Dispatch singleton at creation time and becomes the
    // parent of either controller.
    final EdtContext parent = com.miratra.common.gui.Dispatch.getInstance().getEdtContext();
    // Built from the license data for the ActionController branch.
    final PurchaseUpdateProduct bean = new PurchaseUpdateProduct(this.context);
    
    // In the non-autoStart branch, factory.create receives null as its second argument.
    final Controller controller = this.autoStart ? new ActionController(bean, this.listener, this.host, this.config, this.config.getWindowState(), this.settings, this.provider, this.factory, parent) : this.factory.create(this.source, null, parent);
    
    return controller;
  }

}
