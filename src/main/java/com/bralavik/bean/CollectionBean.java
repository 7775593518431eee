package com.bralavik.bean;

/**
 * Result of toggling a favourite (api/collection): type "success" means now collected.
 */
public class CollectionBean {

    /**
     * Any other value, or null, means not collected.
     */
    public String type;

    public String getType() {
        return type;
    }
}
