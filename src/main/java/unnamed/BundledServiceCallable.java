/*
 * Captures a billing request at construction and, when run, makes one versioned call on the
 * billing service with the app's package name, the item type and the extras, returning the
 * service's result.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.Callable;

final class BundledServiceCallable implements Callable {


	 final BillingContext billing;
	 final int apiVersion;
	 final ResultCallback2 resultHolder;
	 final String itemType;
	final Sku sku;
	final Bundle extras;

@Override
public final Object call() throws Exception {
	// resultHolder is read when call runs, not at construction, so it passes whatever value the
	// holder has at that moment.
	return this.billing.service.callWithVersion(this.apiVersion, this.billing.context.getPackageName(), this.resultHolder.getValue(), this.itemType, this.extras);
}

	BundledServiceCallable(BillingContext billing,int apiVersion,ResultCallback2 resultHolder,String itemType,Sku sku,Bundle ebx) {
		this.billing = billing;
		this.apiVersion = apiVersion;
		this.resultHolder = resultHolder;
		this.itemType = itemType;
		this.sku = sku;
		this.extras = ebx;
	}
}
