/*
 * Runnable that passes a stored push result to the consumer's callback once the confirmation chain
 * in PushConfirmation runs it.
 */
package norterex;

class DeliverResult implements Runnable {

	final PushResultConsumer consumer;

	final PushResult result;

	DeliverResult ( PushResultConsumer consumer, PushResult result ) {
		this.consumer = consumer;
		this.result = result;
	}

	@Override
	public void run () {
		consumer.callback.onResult( result );
	}
}
