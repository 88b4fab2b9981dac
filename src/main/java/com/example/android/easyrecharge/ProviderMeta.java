/*
 * Pairs a provider name with a provider id string, as Load_App loads them from the provider-meta
 * rows.
 */
package com.example.android.easyrecharge;

public class ProviderMeta {

    private int _id;
    private String providerName;
    private String providerId;

    /**
     * _id is not set here and stays 0 until set_id is called.
     */
    public ProviderMeta(String providerName, String providerId) {
        super();
        this.providerName = providerName;
        this.providerId = providerId;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int get_id() {
        return this._id;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return this.providerName;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return this.providerId;
    }

}
