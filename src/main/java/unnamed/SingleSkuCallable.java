/*
 * When run, queries the billing service for one SKU, passing the app's package name, a one-item
 * list of the SKU id and the holder's value at call time. It returns the service's result.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.Callable;

final class SingleSkuCallable implements Callable {

	final BillingContext billing;
	final Sku sku;
	final ResultCallback2 resultHolder;

	@Override
	public final Object call() throws Exception {
		return this.billing.service.callWithSkus(this.billing.context.getPackageName(), Arrays.asList(this.sku.getId()), this.resultHolder.getValue());
	}

	SingleSkuCallable(BillingContext billingContext, Sku sku, ResultCallback2 resultHolder) {
		this.billing = billingContext;
		this.sku = sku;
		this.resultHolder = resultHolder;
	}

}
