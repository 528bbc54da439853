/*
 * Supplies fixed and application-name-based texts for the Git executable setup page: its name,
 * description and setup title.
 */
package norterex;

final class GitExecutableTexts {

    public static String getName() {
        return "Git Executable";
    }
    
    public static String getDescription() {
        return AppInfo.getName() + " requires compatible Git installations on your system. Please specify the paths to your " +
                "'git' executable.";
    }
    
    public static String getSetupTitle() {
        return ("Setup " + AppInfo.getName());
    }
}
