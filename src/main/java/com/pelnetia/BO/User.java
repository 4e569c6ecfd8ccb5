package com.pelnetia.BO;

/**
 * Classical simple POJO class for the user of a reply
 */
public class User {
}
