/*
 * Holds a username, email and password in plain fields. Instances are made with the empty
 * constructor and filled through the setters, as the database tests do before storing and reading
 * a profile.
 */
package com.example.android.easyrecharge;

/**
 * Plain data holder for the stored user profile.
 */
public class User {
    private String username;
    private String email;
    private String password;

    public User(){

    }
    public void setUsername(String username){
        this.username=username;
    }
    public String getUsername(){
        return username;
    }
    public void setEmail(String email){
        this.email=email;
    }
    public String getEmail(){
        return email;
    }
    public void setPassword(String password){this.password=password;}
    public String getPassword(){return password;}
}
