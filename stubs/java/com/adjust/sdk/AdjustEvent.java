// Stand-in for the attribution SDK's event.
package com.adjust.sdk;

/**
 * Stores values unchecked; the Adjust SDK validates them.
 */
public final class AdjustEvent {
    final String token;
    Double revenue;
    String currency;

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
