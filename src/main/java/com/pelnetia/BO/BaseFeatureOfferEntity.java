package com.pelnetia.BO;

import java.util.ArrayList;

/**
 * Classical simple POJO class to grab the featured offers
 */
public class BaseFeatureOfferEntity {
    public ArrayList<DefaultOfferSection> featuredOffers = null;
}
