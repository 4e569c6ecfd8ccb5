package com.pelnetia.BO;

/**
 * Classical simple POJO class for the status of a notification reply
 */
public class Status {
}
