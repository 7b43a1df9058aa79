/*
 * Holder for one city row, filled column by column in getCity.
 */
package com.fentevo.kvbecare.base.models;

/**
 * A city row of the local master data.
 */
public class City {
    public String CITY_CODE;
    public String CITY_NAME;
    public String STATE_CODE;
}
