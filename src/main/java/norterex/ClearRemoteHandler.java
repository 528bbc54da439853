/*
 * Clears the owner's selected remote whenever any option is chosen; the option index is ignored.
 */
package norterex;

class ClearRemoteHandler implements OptionListener {
	ClearRemoteHandler(RemoteOwner remoteOwner) {
		owner = remoteOwner;
	}

	@Override
	public void handleOption(int i) {
		owner.selectedRemote = null;
	}

	final RemoteOwner owner;

}
