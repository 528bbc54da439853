package norterex;

/** What the message editor learns from the commit dialog: the files selected for the commit. */
interface AmendInfo extends SelectedFilesSupplier {
}
