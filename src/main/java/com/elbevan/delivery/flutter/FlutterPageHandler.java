/*
 * Builds the intent that opens FlutterStandInActivity on a given route with a Bundle of arguments;
 * the class offers only this static factory and keeps no state.
 */
package com.elbevan.delivery.flutter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry to the app's Flutter pages: an intent that opens the page of a route (e.g.
 * "/fm_deliveryTake") with its arguments. Start it for a result to learn whether the page
 * finished its work (RESULT_OK).
 */
public class FlutterPageHandler {
    /**
     * Not instantiable.
     */
    private FlutterPageHandler() {
    }

    public static Intent createIntent(Context context, String route, Bundle arguments) {
        Intent intent = new Intent(context, FlutterStandInActivity.class);
        // The route and the arguments travel as the activity's two extras.
        intent.putExtra(FlutterStandInActivity.EXTRA_ROUTE, route);
        intent.putExtra(FlutterStandInActivity.EXTRA_ARGUMENTS, arguments);
        return intent;
    }
}
