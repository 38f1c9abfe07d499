package it.gmaps.mirabiliarvenice.entities;

import com.google.android.gms.maps.model.LatLng;

/**
 * A class that models a 'Point of interest', this class contains all points of interest for tappe
 * we have in our server
 *
 */

public class Poi {

    //PROPERTIES

    public long id;                             // The id of the poi
    public String title;                        // The title of the poi
    public String description;                  // The description of the poi
    public LatLng coordinates;                  // The coordinates (latitude and longitude) of the poi
    public String image;                        // The image's URI of the poi

    // EMPTY CONSTRUCTOR

    public Poi() {}

    // PARAMETRIZED CONSTRUCTOR

    public Poi(long id, String title, String description, LatLng coordinates, String image) {
        // Fields are public and the empty constructor leaves them null, so callers must check
        // coordinates and image before use.
        this.id = id;
        this.title = title;
        this.description = description;
        this.coordinates = coordinates;
        this.image = image;

    }

}
