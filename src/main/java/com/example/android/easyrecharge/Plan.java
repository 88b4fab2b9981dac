/*
 * Holds one plan row as plain strings plus an int Id, with a getter and setter for each field.
 * Load_App builds plans from server rows with the eight-argument constructor and hands them to
 * MyDBHandler.addPlanOutside.
 */
package com.example.android.easyrecharge;

public class Plan {
    /**
     * Stays 0 unless set through the seven-argument constructor or setId.
     */
    private int Id;
    private String Bundle;
    /**
     * Cost and the other values are kept as the text received, with no parsing or checks.
     */
    private String Cost;
    private String callNumber;
    private String textnumber;
    private String textTo;
    private String specialMessage;
    private String providerName;
    private String providerID;

    public Plan() {
    }

    /**
     * Sets Id and the five text fields but leaves providerName and providerID null.
     */
    public Plan(int id, String bundle, String cost, String callNumber, String textnumber, String textTo,String specialMessage) {
        super();
        this.Id = id;
        this.Bundle = bundle;
        this.Cost = cost;
        this.callNumber = callNumber;
        this.textnumber = textnumber;
        this.textTo = textTo;
        this.specialMessage = specialMessage;

    }
    /**
     * Leaves Id at 0; Load_App uses this form for downloaded rows, which carry the provider name
     * and id.
     */
    public Plan(String bundle, String cost, String callNumber, String textnumber, String textTo,String specialMessage, String providerName,String providerID) {
        super();
        this.Bundle = bundle;
        this.Cost = cost;
        this.callNumber = callNumber;
        this.textnumber = textnumber;
        this.textTo = textTo;
        this.specialMessage = specialMessage;
        this.providerName = providerName;
        this.providerID = providerID;
    }
    public void setId(int id) {
        this.Id = id;
    }

    public int getId() {
        return this.Id;
    }

    public void setBundle(String bundle) {
        this.Bundle = bundle;
    }

    public String getBundle() {
        return this.Bundle;
    }

    public void setCost(String cost) {
        this.Cost = cost;
    }

    public String getCost() {
        return this.Cost;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getCallNumber() {
        return this.callNumber;
    }
    public void setTextNumber(String textnumber) {
        this.textnumber = textnumber;
    }

    public String getTextNumber() {
        return this.textnumber;
    }
    public void setTextTo(String textTo) {
        this.textTo = textTo;
    }

    public String getTextTo() {
        return this.textTo;
    }

    public void setSpecialMessage(String specialMessage) {
        this.specialMessage = specialMessage;
    }

    public String getSpecialMessage() {
        return this.specialMessage;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return this.providerName;
    }

    /**
     * Kept as a string, matching the provider_id text taken from the server response.
     */
    public void setProviderID(String providerID) {
        this.providerID = providerID;
    }

    public String getProviderID() {
        return this.providerID;
    }

}
