/*
 * Holds one provider's stored PIN record with its provider label and an id. The two-argument
 * constructor leaves id null, and the activity reads getOldPin from the object that
 * getPinFromProvider returns.
 */
package com.example.android.easyrecharge;

public class SendCreditVariables {
    private String oldPin;
    private String provider;
    private String id;

    public SendCreditVariables (String provider, String oldPin) {
        this.oldPin = oldPin;
        this.provider = provider;
    }

    public SendCreditVariables (){}

    public String getOldPin () {
        return oldPin;
    }

    public void setOldPin (String pin) {
        this.oldPin = pin;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider){
        this.provider = provider;
    }

    public String getSendCreditId() {return id;}

    public void setSendCreditId(String id) { this.id = id;}

}
