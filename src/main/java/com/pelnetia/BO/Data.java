/*
 * One notification's text fields, all kept as strings, including the creation time, which nothing
 * here parses. The fields are package-private and have no setters, so the getters only read values
 * put there from outside.
 */
package com.pelnetia.BO;

/**
 * Classical simple POJO class for one notification of the notification list
 */
public class Data {
    String heading;
    String detail;
    String imgUrl;
    String notificationType;
    String createdOn;
    String blogUrl;

    public String getHeading() {
        return heading;
    }

    public String getDetail() {
        return detail;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getBlogUrl() {
        return blogUrl;
    }
}
