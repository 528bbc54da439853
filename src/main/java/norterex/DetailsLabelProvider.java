/*
 * Table column that labels each credential row with the credential's details text.
 */
package norterex;

class DetailsLabelProvider extends TextColumn {
   final AuthenticationPage owner;

   DetailsLabelProvider(AuthenticationPage owner, String title) {
      super(title);
      this.owner = owner;
   }

   public String formatDetails(Credential credential) {
      if(credential == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return credential.getDetails();
      }
   }

   @Override
   public String getLabel(Object element) {
      // Rows must be Credential objects; any other element type makes the cast throw
      // ClassCastException.
      if(element == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return this.formatDetails((Credential)element);
      }
   }
}
