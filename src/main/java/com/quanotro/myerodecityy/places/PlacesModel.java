/*
 * A plain bean that the Firebase database fills through its no-argument constructor and its
 * getters and setters. The properties marked @Exclude, distance and viewType, are left out of
 * reading and writing. They exist only in the app and are filled after a snapshot is mapped, as
 * UserRateFragment does with setPlaceId and setDistanceFrom. @IgnoreExtraProperties makes child
 * keys that have no property here get skipped rather than fail the mapping.
 */
package com.quanotro.myerodecityy.places;

import android.location.Location;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;

/**
 * A place as the "places/<placeId>" node holds it. distance and viewType are set by the app:
 * distance in metres from the current location, viewType 1 for a place and 2 for an ad row.
 */
@IgnoreExtraProperties
public class PlacesModel {

    /**
     * Callers such as UserRateFragment set placeId from the node's key after mapping.
     */
    private String placeId, placeName, address, description, facilities, info, phoneNumber, imageThumbnail;
    /**
     * The getters are named getUseUrl and getIsFeatured, so the mapped property names are useUrl
     * and isFeatured.
     */
    private boolean useUrl, isFeatured;
    /**
     * setDistanceFrom reads the "latitude" and "longitude" keys and unboxes them, so it needs this
     * map and both keys present.
     */
    private HashMap<String, Double> location;
    /**
     * Keyed by user id. UserRateFragment treats a child under rates with the user's id as that
     * user's rating.
     */
    private HashMap<String, Long> rates;
    /**
     * Starts as an empty map, so a place built with the constructor has an empty category map
     * rather than null.
     */
    private HashMap<String, Boolean> category = new HashMap<>();
    private double distance;
    /**
     * 1 by default, so each mapped place is a place row until setViewType changes it.
     */
    private int viewType = 1;

    public PlacesModel() {
        //Default Constructor Required
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFacilities() {
        return facilities;
    }

    public void setFacilities(String facilities) {
        this.facilities = facilities;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public boolean getUseUrl() {
        return useUrl;
    }

    public void setUseUrl(boolean useUrl) {
        this.useUrl = useUrl;
    }

    public boolean getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    public HashMap<String, Double> getLocation() {
        return location;
    }

    public void setLocation(HashMap<String, Double> location) {
        this.location = location;
    }

    public HashMap<String, Long> getRates() {
        return rates;
    }

    public void setRates(HashMap<String, Long> rates) {
        this.rates = rates;
    }

    public HashMap<String, Boolean> getCategory() {
        return category;
    }

    public void setCategory(HashMap<String, Boolean> category) {
        this.category = category;
    }

    @Exclude
    public double getDistance() {
        return distance;
    }

    @Exclude
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Sets distance to the metres between this place and from.
     */
    @Exclude
    public void setDistanceFrom(Location from) {
        // Location.distanceBetween writes the distance in metres into results[0]. A one-element
        // array is enough here because longer arrays only add bearings. For example, from 11.341,
        // 77.717 to 11.341, 77.72 the result is about 327 metres.
        float[] results = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(),
                location.get("latitude"), location.get("longitude"), results);
        distance = results[0];
    }

    @Exclude
    public int getViewType() {
        return viewType;
    }

    @Exclude
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
