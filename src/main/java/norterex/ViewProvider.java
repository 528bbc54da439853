/*
 * Interface giving a view plus a UiContext returned by getIcon.
 */
package norterex;

public interface ViewProvider {
   com.miratra.common.gui.View getView();

   com.miratra.common.gui.UiContext getIcon();
}
