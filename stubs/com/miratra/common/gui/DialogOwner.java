// Stands in for the maker's com.miratra.common.gui library: the owner of a dialog.
package com.miratra.common.gui;

public interface DialogOwner extends ParentWindow {
}
