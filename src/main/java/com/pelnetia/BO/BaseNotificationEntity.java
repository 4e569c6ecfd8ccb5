package com.pelnetia.BO;

import java.util.ArrayList;

/**
 * Classical simple POJO class to grab notification when triggered
 */
public class BaseNotificationEntity {

    public Status status;
    public ArrayList<Data> data = null;
}
