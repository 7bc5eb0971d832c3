// Stand-in for the places text view library (stubs/): the kind of places asked for.
package com.seatgeek.placesautocomplete.model;

public enum AutocompleteResultType {
    GEOCODE
}
