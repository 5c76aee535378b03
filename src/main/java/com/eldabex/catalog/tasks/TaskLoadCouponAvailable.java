/*
 * Fetches the coupons currently available from the web service and passes only the first one, or
 * null, to the listener on the main thread. Null covers being offline, a null or empty list and
 * any exception, so the listener cannot tell those cases apart.
 */
package com.eldabex.catalog.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.eldabex.catalog.entity.app.Coupon;
import com.eldabex.catalog.ui.interfaces.LoadCouponAvailableListener;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

import java.util.List;

public class TaskLoadCouponAvailable extends AsyncTask<String, String, Coupon> {

    private Context context;
    private LoadCouponAvailableListener listener;

    public TaskLoadCouponAvailable(Context context, LoadCouponAvailableListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Coupon doInBackground(String... params) {
        Coupon coupon = null;
        if (Functions.isOnline(context))
        {
            try{
                Services services = new Services(context);
                // Sets the two service timeouts to 5 and 10 seconds, so a slow server ends the
                // attempt quickly and the listener receives null.
                services.setTimeOutSeconds(5,10);
                List<Coupon> lst = services.listCouponAvailable();
                coupon = lst != null && !lst.isEmpty() ? lst.get(0) : null;
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return coupon;
    }

    @Override
    protected void onPostExecute(Coupon coupon) {
        super.onPostExecute(coupon);
        listener.onCouponLoaded(coupon);
    }
}
