/*
 * An action whose only work is ResourceCleaner.cleanUp().
 */
package norterex;

public class ResourceCleanupTask extends ActionBase {
  @Override
  protected void perform() {
    ResourceCleaner.cleanUp();
  }

}
