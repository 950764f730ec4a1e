/*
 * Holds eight public String fields with no logic; amount and discount values remain text for
 * callers to parse.
 */
package com.lanridor.nathvivah.objects;

public class PaymentType {

    public String payment_title;
    public String status ;
    public String discount;
    public String amount_id;
    public String pay_amount;
    public String description;
    public String actual_amount;
    public String type;

}
