/*
 * Holds the Git executable path and Git-flow and SSH flags, persisted through the settings reader
 * and writer. The instance registered with makeCurrent backs the static configured(), which
 * otherwise searches PATH. Changing the executable path calls GitExecutor.invalidate.
 */
package norterex;

import java.io.File;

public final class GitSettings2 implements Settings, GitFlowSetting {
   private File gitExe;
   private boolean useOwnSshClient;
   private boolean useSystemGitFlow;
   /**
    * volatile so an instance set by makeCurrent on one thread is seen by configured() on other
    * threads.
    */
   private static volatile GitSettings2 application;

   /** From now on configured() reads these settings (the running application's). */
   public void makeCurrent() {
      application = this;
   }

   /** The Git executable set in Preferences > Executables or the setup wizard, else the git found on the PATH. */
   public static File configured() {
      final GitSettings2 settings = application;
      if(settings != null && settings.gitExe != null) {
         return settings.gitExe;
      }
      // Example on a non-Windows PATH "/usr/bin::/opt/bin": the empty segment is skipped,
      // /usr/bin/git is returned if executable, else /opt/bin/git; an unset PATH yields no
      // candidates.
      for(String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
         final File git = new File(dir, Platform.isWindows() ? "git.exe" : "git");
         if(!dir.isEmpty() && git.canExecute()) {
            return git;
         }
      }
      // Fallback when nothing on PATH is executable: a relative file named git.
      return new File("git");
   }

   @Override
   public boolean isUseSystemGitFlow() {
      return this.useSystemGitFlow;
   }

   public File getGitExe() {
      return this.gitExe;
   }

   public File getGitExecutable() {
      return this.gitExe;
   }

   public File getExecutable() {
      return this.gitExe;
   }

   public File executable() {
      return this.gitExe;
   }

   public void setGitExe(File gitExe) {
      // Only a real change stores the path and invalidates GitExecutor; setting the same value
      // again does nothing.
      if(!Objects2.areEqual((Object)this.gitExe, (Object)gitExe)) {
         this.gitExe = gitExe;
         GitExecutor.invalidate();
      }

   }

   public boolean isUseOwnSshClient() {
      return this.useOwnSshClient;
   }

   public void setUseSystemGitFlow(boolean useSystemGitFlow) {
      this.useSystemGitFlow = useSystemGitFlow;
   }

   @Override
   public void writeSettings(SettingsWriter writer) {
      if(writer == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         SettingsUtil.writeFile(writer, "gitExe", this.gitExe);
         writer.writeBoolean("useSystemGitFlow", this.useSystemGitFlow);
      }
   }

   @Override
   public void readSettings(SettingsReader reader) throws SettingsException {
      if(reader == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.gitExe = SettingsUtil.readFile(reader, "gitExe", this.gitExe);
         this.useOwnSshClient = reader.readBoolean("useOwnSshClient", this.useOwnSshClient);
         this.useSystemGitFlow = reader.readBoolean("useSystemGitFlow", this.useSystemGitFlow);
      }
   }
}
