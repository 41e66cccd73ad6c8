package com.quanotro.myerodecityy.ar.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A place as the AR radar reads it from "places/<placeId>"; distance is set by the app, in metres
 * from the current location.
 */
@IgnoreExtraProperties
public class PlacesModel extends com.quanotro.myerodecityy.places.PlacesModel {
}
