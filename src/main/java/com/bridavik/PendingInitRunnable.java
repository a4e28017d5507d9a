package com.bridavik;

class PendingInitRunnable implements Runnable {
	final indoorMain owner;

	PendingInitRunnable(final indoorMain owner) {
		super();
		this.owner = owner;
	}

	public void run() {
		// checkRemoveAd is skipped entirely when isAdaFans is set.
		if (!owner.isAdaFans)
			owner.checkRemoveAd();
	}
}
