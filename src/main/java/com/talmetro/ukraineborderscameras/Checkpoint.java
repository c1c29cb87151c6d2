package com.talmetro.ukraineborderscameras;

public class Checkpoint {
    private String url;

    private String id;

    private String geoLocation;

    private String geoName;

    /**
     * url of the camera, id for the queue info, local coordinates, title for the map.
     */
    public Checkpoint(String url, String id, String geoLocation, String geoName) {
        this.url = url;
        this.id = id;
        this.geoLocation = geoLocation;
        this.geoName = geoName;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getGeoLocation() {
        return geoLocation;
    }

    public String getGeoName() {
        return geoName;
    }
}
