/*
 * Holds five public String fields, with the same names as the package fields of
 * MySubscriptionObject.
 */
package com.lanridor.nathvivah.objects;

public class TranscationListNewObject {

    public String package_transaction_id;
    public String package_transaction_mode;
    public String package_type;
    public String packge_amount;
    public String packge_paid_date;

}
