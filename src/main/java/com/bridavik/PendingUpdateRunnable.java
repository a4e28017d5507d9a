package com.bridavik;

class PendingUpdateRunnable implements Runnable {
		final CellInfoTextLTE owner;

		PendingUpdateRunnable(CellInfoTextLTE owner) {
			this.owner = owner; 
		}
		public void run() {
			// Ads are shown only while the owner's fromAdaFans flag is clear.
			if (!owner.fromAdaFans)
			{
				owner.showAdIfNeeded();
			}
			
		}
		
	}
