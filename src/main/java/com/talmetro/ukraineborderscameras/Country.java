/*
 * Holds one country's name and a map from checkpoint display name to Checkpoint. The constructor
 * starts the map as an empty HashMap, which setCheckpoints can replace with another map.
 */
package com.talmetro.ukraineborderscameras;

import java.util.HashMap;
import java.util.Map;

public class Country {
    private String countryName;

    private Map<String, Checkpoint> checkpoints;
    
    public String getCountryName() {
        return countryName;
    }

    /**
     * Returns the stored map itself, so callers see and share later changes.
     */
    public Map<String, Checkpoint> getCheckpoints() {
        return checkpoints;
    }

    public Country() {
        checkpoints = new HashMap<>();
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCheckpoints(Map<String, Checkpoint> checkpoints) {
        this.checkpoints = checkpoints;
    }
}
