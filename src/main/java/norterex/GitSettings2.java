package norterex;

import java.io.File;

public final class GitSettings2 implements Settings, GitFlowSetting {
   private File gitExe;
   private boolean useOwnSshClient;
   private boolean useSystemGitFlow;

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

   /**
    * Only a real change of executable invalidates GitExecutor; setting an equal value does
    * nothing.
    */
   public void setGitExe(File gitExe) {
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
         // Reading assigns gitExe directly, so GitExecutor is not invalidated here.
         this.gitExe = SettingsUtil.readFile(reader, "gitExe", this.gitExe);
         // useOwnSshClient is only read here. writeSettings does not store it and no setter
         // exists.
         this.useOwnSshClient = reader.readBoolean("useOwnSshClient", this.useOwnSshClient);
         this.useSystemGitFlow = reader.readBoolean("useSystemGitFlow", this.useSystemGitFlow);
      }
   }
}
