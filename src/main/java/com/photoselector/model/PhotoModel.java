package com.photoselector.model;

import java.io.Serializable;

/**
 * One picked photo, returned in the Serializable list extra "photos".
 */
public class PhotoModel implements Serializable {

    // path of the picture file on the device
    private String originalPath;

    /**
     * The path is set here once and never changed; there is no setter.
     */
    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
