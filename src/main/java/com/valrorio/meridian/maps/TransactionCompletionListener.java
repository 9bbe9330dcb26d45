package com.valrorio.meridian.maps;

class TransactionCompletionListener implements Transaction.Listener {
    final PlacemarkMarkerManager owner;

    TransactionCompletionListener(PlacemarkMarkerManager owner) {
        this.owner = owner;
    }

	/**
	 * The end of the animation needs no action.
	 */
	@Override
	public void onTransactionAnimationComplete() {
		
	}

	@Override
	public void onTransactionCanceled() {
		// Canceled and failed endings both run the completion path, so removeTransactionsFor runs
		// for every ending.
		onTransactionComplete();
	}

	@Override
	public void onTransactionComplete() {
		owner.removeTransactionsFor(this);
	}

	@Override
	public void onTransactionFailed() {
		onTransactionComplete();
	}
}
