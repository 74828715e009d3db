package com.jalnorel.alicungu.utils.location;

/**
 * Where the device was last found, as LocationLoader fills it in, plus the random tag sent with
 * requests. Static, so every screen reads the same values. Each part starts empty, never null, so
 * joined parts (street + streetNumber) read cleanly before a fix.
 */
public class LocationState {
    public static String randomStr = "";
    public static String country = "";
    public static String province = "";
    public static String city = "";
    public static String district = "";
    public static String street = "";
    public static String streetNumber = "";
}
