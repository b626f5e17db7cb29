// Stand-in for the Play Billing library: the parameters of a buy request.
package c.b.a.a;

public class z {
    /** sku, sku type, its details, the sku it replaces, account id, vr, proration mode */
    public String a;
    public String b;
    public E c;
    public String d;
    public String e;
    public boolean f;
    public int g;
}
