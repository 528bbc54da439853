package norterex;

/**
 * Goes on with the push once the warning is confirmed.
 */
class ForceReplaceCallback extends AbstractCallback {

	final Runnable andThen;

	ForceReplaceCallback ( Runnable andThen ) {
		this.andThen = andThen;
	}

	@Override
	protected void onSuccess () {
		andThen.run();
	}
}
