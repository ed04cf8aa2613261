/*
 * Navigation action that carries a product's details to the subscribe destination. The static
 * factory builds an ActionProductsToSubscribe, which rejects a null productDetails and keeps its
 * arguments in a map keyed by name. Through NavDirections it exposes a fixed action id, and
 * getArguments turns the map into an Android Bundle, choosing the Parcelable or Serializable
 * writer from the product class.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;

import java.io.Serializable;
import java.util.HashMap;

public final class ProductsToSubscribeDirections {
   public static ProductsToSubscribeDirections.ActionProductsToSubscribe actionProductsToSubscribe(InAppPurchaseUtils.ProductDetails productDetails) {
      return new ProductsToSubscribeDirections.ActionProductsToSubscribe(productDetails, (byte) 0);
   }

   public static final class ActionProductsToSubscribe implements NavDirections {
      /**
       * A raw map keyed by argument name. Whether a key is present, not just its value, decides
       * what getArguments writes and what equals compares.
       */
      private final HashMap arguments = new HashMap<>();

      /**
       * Package-private entry used by the factory. It ignores the byte argument and delegates to
       * the private constructor.
       */
      ActionProductsToSubscribe(InAppPurchaseUtils.ProductDetails productDetails, byte unused) {
         this(productDetails);
      }

      private ActionProductsToSubscribe(InAppPurchaseUtils.ProductDetails productDetails) {
         // Fails fast on null, so once an instance is built its productDetails key always holds a
         // non-null value.
         if (productDetails == null) {
            throw new IllegalArgumentException("Argument \"productDetails\" is marked as non-null but was passed a null value.");
         } else {
            this.arguments.put("productDetails", productDetails);
         }
      }

      @Override
      public final int getActionId() {
         return R.id.action_products_to_subscribe;
      }

      @Override
      public final Bundle getArguments() {
         Bundle __outBundle = new Bundle();
         if (this.arguments.containsKey("productDetails")) {
            InAppPurchaseUtils.ProductDetails productDetails = (InAppPurchaseUtils.ProductDetails)this.arguments.get("productDetails");
            // Picks the Bundle writer from the ProductDetails class. Parcelable types use
            // putParcelable, other Serializable types use putSerializable, and anything else
            // throws UnsupportedOperationException. A null value also goes the Parcelable way.
            if (Parcelable.class.isAssignableFrom(InAppPurchaseUtils.ProductDetails.class) || productDetails == null) {
               __outBundle.putParcelable("productDetails", (Parcelable)Parcelable.class.cast(productDetails));
            } else {
               if (!Serializable.class.isAssignableFrom(InAppPurchaseUtils.ProductDetails.class)) {
                  throw new UnsupportedOperationException(InAppPurchaseUtils.ProductDetails.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
               }

               __outBundle.putSerializable("productDetails", (Serializable)Serializable.class.cast(productDetails));
            }
         }

         // This flag is copied only when its key is in the map.
         if (this.arguments.containsKey("skipExistingReceiptValidation")) {
            boolean skipExistingReceiptValidation = (Boolean)this.arguments.get("skipExistingReceiptValidation");
            __outBundle.putBoolean("skipExistingReceiptValidation", skipExistingReceiptValidation);
         }

         return __outBundle;
      }

      private InAppPurchaseUtils.ProductDetails getProductDetails() {
         return (InAppPurchaseUtils.ProductDetails)this.arguments.get("productDetails");
      }

      private boolean getSkipExistingReceiptValidation() {
         return (Boolean)this.arguments.get("skipExistingReceiptValidation");
      }

      @Override
      public final boolean equals(Object object) {
         if (this == object) {
            return true;
         } else if (object != null && this.getClass() == object.getClass()) {
            ProductsToSubscribeDirections.ActionProductsToSubscribe that = (ProductsToSubscribeDirections.ActionProductsToSubscribe)object;
            // Equality needs the same key presence for both arguments, equal productDetails
            // (null-safe), equal skip flags, and the same action id.
            if (this.arguments.containsKey("productDetails") != that.arguments.containsKey("productDetails")) {
               return false;
            } else if (this.getProductDetails() != null) {
               if (!this.getProductDetails().equals(that.getProductDetails())) {
                  return false;
               }
            } else if (that.getProductDetails() != null) {
               return false;
            }

            if (this.arguments.containsKey("skipExistingReceiptValidation") != that.arguments.containsKey("skipExistingReceiptValidation")) {
               return false;
            } else if (this.getSkipExistingReceiptValidation() != that.getSkipExistingReceiptValidation()) {
               return false;
            } else {
               return this.getActionId() == that.getActionId();
            }
         } else {
            return false;
         }
      }

      @Override
      public final int hashCode() {
         int result = 1;
         // Uses the usual 31-multiplier combination of the productDetails hash (0 when null), the
         // skip flag as 1 or 0, and the action id, the same fields equals compares.
         result = 31 * result + (this.getProductDetails() != null ? this.getProductDetails().hashCode() : 0);
         result = 31 * result + (this.getSkipExistingReceiptValidation() ? 1 : 0);
         result = 31 * result + this.getActionId();
         return result;
      }

      @Override
      public final String toString() {
         return "ActionProductsToSubscribe(actionId=" + this.getActionId() + "){productDetails=" + this.getProductDetails() + ", skipExistingReceiptValidation=" + this.getSkipExistingReceiptValidation() + "}";
      }
   }
}
