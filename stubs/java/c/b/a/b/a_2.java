// Stand-in for the Play Billing library: its logging and response-code helpers.
package c.b.a.b;

import android.os.Bundle;
import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    /** The response code a service answer carries; no answer is 6 (error). */
    public static int a(Bundle result, String tag) {
        if (result == null) {
            c(tag, "No answer from the billing service.");
            return 6;
        }
        return result.getInt("RESPONSE_CODE", 0);
    }

    public static void b(String tag, String message) {
        Log.v(tag, message);
    }

    public static void c(String tag, String message) {
        Log.w(tag, message);
    }
}
