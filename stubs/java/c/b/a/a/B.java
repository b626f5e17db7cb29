// Stand-in for the Play Billing library: one purchase, read from its JSON and signature.
package c.b.a.a;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class B {
    /** The purchase's JSON and its signature. */
    public final String a;
    public final String b;
    private final JSONObject json;

    public B(String json, String signature) throws JSONException {
        this.a = json;
        this.b = signature;
        this.json = new JSONObject(json);
    }

    public String a() {
        return json.optString("orderId");
    }

    public String b() {
        return json.optString("packageName");
    }

    public long c() {
        return json.optLong("purchaseTime");
    }

    public String d() {
        return json.optString("purchaseToken");
    }

    public String e() {
        return json.optString("productId");
    }

    public boolean f() {
        return json.optBoolean("autoRenewing");
    }

    /** The answer of a purchases query: a response code and the purchases. */
    public static class a_2 {
        private final int responseCode;
        private final List<B> purchases;

        public a_2(int responseCode, List<B> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public List<B> a() {
            return purchases;
        }

        public int b() {
            return responseCode;
        }
    }
}
