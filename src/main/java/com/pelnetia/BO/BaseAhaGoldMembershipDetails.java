package com.pelnetia.BO;

import java.util.ArrayList;

/**
 * Classical simple POJO class to grab a user's memberships
 */
public class BaseAhaGoldMembershipDetails {
    public ArrayList<AhaGoldMembershipDetails> ahaGoldMembershipDetails = null;
}
