/*
 * initialize has an empty body; calling it only forces this class, and DvcsImages, to initialize.
 */
package norterex;

public final class MercurialModule extends DvcsImages {
  public static void initialize() { }
}
