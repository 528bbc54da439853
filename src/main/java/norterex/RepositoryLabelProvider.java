/*
 * Table column that labels each credential row as its type and location joined by a colon.
 */
package norterex;

class RepositoryLabelProvider extends TextColumn {
   final AuthenticationPage owner;

   RepositoryLabelProvider(AuthenticationPage owner, String title) {
      super(title);
      this.owner = owner;
   }

   public String formatHeader(Credential credential) {
      if(credential == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Example: type HTTP and location example.com give "HTTP: example.com"; rows that are not
         // Credential objects fail the cast in getLabel.
         return credential.getType() + ": " + credential.getLocation();
      }
   }

   @Override
   public String getLabel(Object element) {
      if(element == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return this.formatHeader((Credential)element);
      }
   }
}
