/*
 * A controller factory that hands out the one ModelController given at construction instead of
 * building a new one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ModelBinding extends ControllerFactory {
  final /*private*/ ModelController model;


  /*private*/ ModelBinding(final ModelController model) {
    this.model = model;
  }

  @NotNull
  protected ModelController getModel() {
    return model;
  }

  @NotNull
  @Override
  protected Controller createController() {
    // Each call returns that same instance.
    return getModel();
  }

}
