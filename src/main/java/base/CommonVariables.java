/*
 * Holds values shared by every screen as statics: the client id sent with booking service calls, a
 * local id, date patterns chosen by a type number, and a helper that sets the bold asset font on
 * text views.
 */
package base;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Values shared by every screen: the booking service's client ids, the date patterns and the
 * app's fonts.
 */
public class CommonVariables {
    /**
     * Sent as defaultClientId with each fare request that BookingForm makes.
     */
    public static long clientid = 1;
    public static int localid = 1;

    public enum FontType {
        Bold
    }

    /**
     * 2 is the pickup date and time that bookings are stored and parsed with; any other type is a
     * plain date.
     */
    public static String getDateFormat(int type) {
        // Any type other than 2, such as 0 or 1, gets the plain date pattern.
        return type == 2 ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy";
    }

    public static void setFont(Context context, View view, FontType type) {
        // Views that are not TextViews are left unchanged. The typeface is loaded from the asset
        // again on every call.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), "font/PT_Sans-Web-Bold.ttf"));
        }
    }
}
