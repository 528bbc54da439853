package norterex;

/**
 * Holds the remote chosen in a dialog; ClearRemoteHandler forgets it when the dialog is answered.
 */
class RemoteOwner {
	UrlEntry selectedRemote;
}
