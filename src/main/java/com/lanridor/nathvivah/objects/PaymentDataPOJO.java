/*
 * Carries nine String payment fields between screens; being Serializable lets InstaPaymentActivity
 * and FailActivity pass it in Intent extras under the key paymentDataPOJO.
 */
package com.lanridor.nathvivah.objects;

import java.io.Serializable;

public class PaymentDataPOJO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String txnid;
    public String amount;
    public String firstname;
    public String phone;
    public String email;
    public String productinfo;
    public String surl;
    public String furl;
    public String paymentTypeId;
}
