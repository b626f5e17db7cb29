// Stand-in for the Play Billing library: the details of one product.
package c.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class E {
    public final JSONObject b;

    public E(String json) throws JSONException {
        this.b = new JSONObject(json);
    }

    /** The product id. */
    public String a() {
        return b.optString("productId");
    }
}
