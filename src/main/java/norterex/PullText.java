/*
 * Fixed English strings for the pull command; menuLabel passes name() through
 * StatusText.toMenuLabel, and toolbarLabel returns it unchanged.
 */
package norterex;

public class PullText {

  public static String menuLabel() {
    return StatusText.toMenuLabel(name());
  }

  public static String toolbarLabel() {
    return name();
  }


  public static String description() {
    return "Pull commits from a remote repository.";
  }

  public static String name() {
    return "Pull";
  }

  public static String fetchFromLabel() {
    return "Fetch From";
  }
}
