package com.pelnetia.BO;

import java.util.ArrayList;

/**
 * Classical simple POJO class to grab the membership plans
 */
public class BaseAhaPrimeMembership {
    public ArrayList<AhaGold> ahaGold = null;
}
