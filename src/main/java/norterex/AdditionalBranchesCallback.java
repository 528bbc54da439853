package norterex;

/**
 * Goes on with the push once the warning is confirmed.
 */
class AdditionalBranchesCallback extends AbstractCallback {

	final Runnable andThen;

	AdditionalBranchesCallback ( Runnable andThen ) {
		this.andThen = andThen;
	}

	@Override
	protected void onSuccess () {
		andThen.run();
	}
}
