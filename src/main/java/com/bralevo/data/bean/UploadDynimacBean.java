package com.bralevo.data.bean;

/**
 * Result of publishing a dynamic (apisc/mzmoveissued); tag identifies it for the picture upload.
 */
public class UploadDynimacBean {

    /**
     * null if the publish answer lacks it; check before uploading pictures.
     */
    public String tag;
}
