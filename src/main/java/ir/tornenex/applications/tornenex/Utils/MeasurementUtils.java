package ir.tornenex.applications.tornenex.Utils;

import android.content.res.Resources;

public class MeasurementUtils {

    /**
     * Converts density-independent pixels to pixels for the screen's density, rounded.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
