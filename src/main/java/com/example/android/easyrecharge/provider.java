/*
 * Holds one provider's settings as a mutable object: a name, prefix, suffix, balance and
 * data-balance numbers, two separate identifiers and a recharge length. Six constructors each fill
 * a different subset of fields, and anything not passed stays at Java's default (null for strings,
 * 0 for ints). Callers should not assume a field is set unless the constructor they used sets it
 * or its setter was called.
 */
package com.example.android.easyrecharge;

public class provider {
    /**
     * Only the seven-argument constructor or setRechargeLength gives this a value; otherwise it
     * stays 0.
     */
    private int rechargeLength;
    private String _providerName;
    private String _textMessage;
    private String _prefix;
    private String _textNumber;
    private String _suffix;
    private String _balanceNumber;
    /**
     * Integer id, separate from the string _providerID; only the constructors taking an int id set
     * it, and the others leave it 0.
     */
    private int _id;
    private String _providerID;
    /**
     * Only the seven-argument constructor or setDataBalanceNumber sets this; otherwise it is null.
     */
    private String _dataBalanceNumber;

    public provider(){

    }
    public provider(int id, String providername,String prefix,String suffix,String balanceNumber){
        this._id = id;
        this._providerName=providername;
        this._prefix = prefix;
        this._suffix = suffix;
        this._balanceNumber=balanceNumber;
    }
    public provider(String providername,String prefix,String suffix,String balanceNumber){
       this._providerName=providername;
        this._prefix = prefix;
        this._suffix = suffix;
        this._balanceNumber=balanceNumber;
    }
    public provider(String providername,String prefix,String suffix,String balanceNumber,String provider_id,String dataBalanceNumber,int rechargeLength){
       this._providerName=providername;
        this._prefix = prefix;
        this._suffix = suffix;
        this._balanceNumber=balanceNumber;
        this._providerID=provider_id;
        this._dataBalanceNumber=dataBalanceNumber;
        this.rechargeLength=rechargeLength;

    }
    /**
     * Leaves the balance number null, together with _providerID, _dataBalanceNumber and
     * rechargeLength.
     */
    public provider(int id,String providername,String prefix,String suffix){
        this._id = id;
        this._providerName=providername;
        this._prefix = prefix;
        this._suffix = suffix;
    }
    public provider(String providername,String prefix,String suffix){
        this._providerName=providername;
        this._prefix = prefix;
        this._suffix = suffix;
    }
    /**
     * Writes the integer _id only; the string _providerID is changed through setProviderID.
     */
    public void setID(int id){
        this._id=id;
    }
    public int getID(){
        return _id;
    }
    public void setProviderName(String providername){
        this._providerName=providername;
    }
    public String getProviderName(){
        return _providerName;
    }
    public void setSuffix(String suffix){
        this._suffix=suffix;
    }
    public String getSuffix(){return _suffix;}
    public void setPrefix(String prefix){
        this._prefix=prefix;
    }
    public String getPrefix(){
        return _prefix;
    }
    public void setBalanceNumber(String balanceNumber){this._balanceNumber=balanceNumber;}
    public String getBalanceNumber(){return _balanceNumber;}
    public void setProviderID(String id){this._providerID=id;}
    public String getProviderID(){return _providerID;}
    public void setDataBalanceNumber(String number){this._dataBalanceNumber=number;}
    public String getDataBalanceNumber(){return _dataBalanceNumber;}
    public void setRechargeLength(int rechargeLength){this.rechargeLength=rechargeLength;}
    public int getRechargeLength(){return rechargeLength;}
}
