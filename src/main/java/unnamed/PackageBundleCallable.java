/*
 * When run, calls the billing service once with the app's package name, the item type and a new
 * extras bundle whose "vr" entry is true, returning the service's result.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.Callable;

final class PackageBundleCallable implements Callable {


	 final BillingContext billing;
	final String itemType;

@Override
public final Object call() throws Exception {
	Bundle extras = new Bundle();
	extras.putBoolean("vr", true);
	return this.billing.service.callWithExtras(this.billing.context.getPackageName(), this.itemType, extras);
}

	PackageBundleCallable(BillingContext billing,String itemType) {
		this.billing = billing;
		this.itemType = itemType;
	}
}
