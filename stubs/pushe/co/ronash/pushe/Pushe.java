/*
 * Stand-in for the push service's SDK (co.ronash.pushe), which no registry serves: the one call that
 * MainActivity makes, registering nothing. It is compiled with the app.
 */
package co.ronash.pushe;

import android.content.Context;

public class Pushe {
    public static void initialize(Context context, boolean showDialog) {
    }
}
