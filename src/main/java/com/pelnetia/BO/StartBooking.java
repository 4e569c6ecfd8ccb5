package com.pelnetia.BO;

/**
 * Classical simple POJO class for the message of a booking reply
 */
public class StartBooking {
}
