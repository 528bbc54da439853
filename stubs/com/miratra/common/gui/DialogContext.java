// Stands in for the maker's com.miratra.common.gui library: the window context dialogs are opened in.
package com.miratra.common.gui;

public interface DialogContext extends ParentWindow {
}
