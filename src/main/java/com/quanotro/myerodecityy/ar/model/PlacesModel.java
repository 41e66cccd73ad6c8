package com.quanotro.myerodecityy.ar.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;

/**
 * A place as the AR radar reads it from "places/<placeId>"; distance is set by the app, in metres
 * from the current location.
 */
@IgnoreExtraProperties
public class PlacesModel {

    private String placeName;
    private HashMap<String, Double> location;
    private double distance;

    public PlacesModel() {
        //Default Constructor Required
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public HashMap<String, Double> getLocation() {
        return location;
    }

    public void setLocation(HashMap<String, Double> location) {
        this.location = location;
    }

    @Exclude
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
