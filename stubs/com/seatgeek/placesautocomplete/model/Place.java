// Stand-in for the places text view library (stubs/): a picked place.
package com.seatgeek.placesautocomplete.model;

public class Place {
    public final String description;

    public Place(String description) {
        this.description = description;
    }
}
