/*
 * Forwards activity lifecycle events to the Chartboost SDK. onCreate reads the app id and
 * signature from string resources, gets the shared instance and starts a session; the later calls
 * pass the activity to it, so onCreate must run first to set the field they use.
 */
package com.mirevo.engine.chartboost;

import com.chartboost.sdk.Chartboost;
import com.mirevo.engine.AndroidActivity;
import com.mirevo.ChartBoostLayer;
import com.mirevo.ChartBoostIds;

public class PhobicChartBoostLayerImpl implements ChartBoostLayer {

    private Chartboost chartboost;

    @Override
    public void onCreate(AndroidActivity activity) {
        String id = activity.getString(ChartBoostIds.chartboost_id);
        String sig = activity.getString(ChartBoostIds.chartboost_sig);

        chartboost = Chartboost.sharedChartboost();
        chartboost.onCreate(activity, id, sig, null);
        chartboost.startSession();
    }

    @Override
    public void onStart(AndroidActivity activity) {
        chartboost.onStart(activity);
    }

    @Override
    public void onStop(AndroidActivity activity) {
        chartboost.onStop(activity);
    }

    @Override
    public void onDestroy(AndroidActivity activity) {
        chartboost.onDestroy(activity);
    }

}
