/*
 * Selection action that runs a URL operation for the selected repository. The constructor builds
 * one UrlOperation, with a PushHelper made from the context, host info, settings and dialog
 * context, and reuses it for every run. The action is enabled whenever a repository is selected,
 * shows as selected when the selection's URLs have a selection, and on perform runs either for one
 * found URL or for the location alone.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.DialogContext;

final class RunSelectionAction extends SelectionAction {
   private final UrlOperation operation;

   public RunSelectionAction(MergeOptions mergeOptions, Services services, Handler handler, Runner runner, @NotNull Selection selection, @NotNull ActionContext context, @NotNull GitSettings settings, @NotNull HostInfo hostInfo, @NotNull Notifier notifier, @NotNull Options options, DialogContext dialogContext) {
      super(selection);
      // Indices 4 to 9 are null-checked; merge options, services, handler, runner and dialog
      // context pass through as given, null included.
      if (selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      }
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      }
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
      }
      if (hostInfo == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
      }
      if (notifier == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
      }
      if (options == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
      }
      this.operation = new UrlOperation(mergeOptions, services, new PushHelper(context, hostInfo, settings, dialogContext), handler, runner, context, notifier, options);
      // Called last so the operation field is set before init runs.
      this.init();
   }

   protected boolean canRun(@NotNull Selection selection) {
      if (selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return selection.isRepositorySelected();
      }
   }

   protected void runSelection(@NotNull Selection selection) {
      if (selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // The lookup may return null, which selects the location-only branch below.
         UrlEntry url = selection.getUrls().findUrl(null, true, true);
         Location location = selection.getLocation(true);
         if (url != null) {
            // With a URL found, the operation receives the location and an immutable one-element
            // list; both collections passed in this method reject modification.
            this.operation.runForUrls(location, Collections.singletonList(url));
         } else {
            this.operation.run(Collections.singleton(location));
         }

      }
   }

   protected boolean isAvailableFor(@NotNull Selection selection) {
      if (selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return selection.getUrls().hasSelection();
      }
   }

   @Override
   protected boolean isEnabledFor(@NotNull SelectionContext context) {
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Context and target are cast to Selection, so the framework must pass Selection
         // instances.
         return this.canRun((Selection) context);
      }
   }

   @Override
   protected boolean isSelectedFor(@NotNull Object target) {
      if (target == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // isSelectedFor maps to isAvailableFor, while enablement uses canRun; the two checks are
         // independent of each other.
         return this.isAvailableFor((Selection) target);
      }
   }

   @Override
   protected void performFor(@NotNull Object target) {
      if (target == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.runSelection((Selection) target);
      }
   }
}
