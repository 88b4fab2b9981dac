/*
 * Holds one phone number record (an id, the number, a pin and an int flag) as a mutable object;
 * each constructor fills only some fields, and the rest stay at Java defaults.
 */
package com.example.android.easyrecharge;

public class phoneNumber {
    private String id;
    private String yourNumber;
    private String pin;
    private int isNumberSet;
    public phoneNumber(String id,String yourNumber,int isNumberSet){
        this.id=id;
        this.yourNumber=yourNumber;
        this.isNumberSet=isNumberSet;
    }

    /**
     * Leaves id and pin null; an id can be added afterwards with setId.
     */
    public phoneNumber(String yourNumber, int isNumberSet) {
        this.yourNumber = yourNumber;
        this.isNumberSet = isNumberSet;
    }


    /**
     * Leaves id null and isNumberSet at 0.
     */
    public phoneNumber(String yourNumber, String pin) {
        this.yourNumber = yourNumber;
        this.pin = pin;
    }

    /**
     * Every string field starts null and isNumberSet starts at 0.
     */
    public phoneNumber(){

    }
    public void setId(String id) {
        this.id = id;
    }
    public String getId(){
        return id;
    }
    public void setYourNumber(String yourNumber){
        this.yourNumber=yourNumber;
    }
    public String getYourNumber(){
        return yourNumber;
    }
    public void setIsNumberSet(int isNumberSet){this.isNumberSet=isNumberSet;}
    public int getIsNumberSet(){return isNumberSet;}
    public void setPin(String pin){this.pin=pin;}
    public String getPin(){return pin;}
}
