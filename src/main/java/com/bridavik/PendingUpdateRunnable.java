package com.bridavik;

class PendingUpdateRunnable implements Runnable {
		final CellInfoTextLTE owner;

		PendingUpdateRunnable(CellInfoTextLTE owner) {
			this.owner = owner; 
		}
		public void run() {
			// Ads are shown only while the owner's skipAds flag is clear.
			if (!owner.skipAds)
			{
				owner.showAdIfNeeded();
			}
			
		}
		
	}
