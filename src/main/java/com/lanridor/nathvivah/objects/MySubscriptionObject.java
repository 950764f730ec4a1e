/*
 * Holds fourteen public String fields with no logic; amounts, dates and counts stay text, and five
 * names match TranscationListNewObject exactly.
 */
package com.lanridor.nathvivah.objects;

public class MySubscriptionObject {

    public String transaction_mode;
    public String transaction_id;
    public String amount;
    public String expiry_date;
    public String paid_date;
    public String type;
    public String viewer_count;
    public String package_transaction_id;
    public String package_transaction_mode;
    public String package_type;
    public String packge_amount;
    public String packge_paid_date;
    public String no_of_listing;
    public String num_of_remaining_days;
}
