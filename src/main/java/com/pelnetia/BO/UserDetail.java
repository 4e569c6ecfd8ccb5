package com.pelnetia.BO;

/**
 * Classical simple POJO class for the user details of a reply
 */
public class UserDetail {
}
