/*
 * Callback that receives a Coupon once it has been loaded.
 */
package com.eldabex.catalog.ui.interfaces;

import com.eldabex.catalog.entity.app.Coupon;

public interface LoadCouponAvailableListener {
	void onCouponLoaded(Coupon coupon);
}
