/*
 * A user's profile: login id, email, name and mobile number, held as strings and read through
 * getters only.
 */
package com.pelnetia.BO;

/**
 * Classical simple POJO class for the user's profile
 */
public class UserInfo {
    String loginId;
    String emailId;
    String userName;
    String mobileNo;

    public String getLoginId() {
        return loginId;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobileNo() {
        return mobileNo;
    }
}
