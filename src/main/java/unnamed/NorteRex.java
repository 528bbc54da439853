package unnamed;

import norterex.NorteRexMain;

/**
 * Main class of NorteRex.
 */
public final class NorteRex {
	/**
	 * Hands the unmodified command-line arguments to NorteRexMain, which does all startup work.
	 */
	public static void main(String[] args) {
		new NorteRexMain(args).start();
	}
}
