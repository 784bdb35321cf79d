/*
 * Pairs a two-dimensional Object array of content with a Timestamp, both null until set, and
 * offers two getters for each field.
 */
package com.welrabex.common.wrapper;

import java.sql.Timestamp;

public class ContentWrapper {

    private Object[][] content = null;
    private Timestamp resourceBundleTimeStamp = null;

    public ContentWrapper() {
    }

    /**
     * Stores both arguments by reference without copying, so later changes to the array are seen
     * through this wrapper.
     */
    public ContentWrapper(Object[][] content, Timestamp resourceBundleTimeStamp) {
        this.content = content;
        this.resourceBundleTimeStamp = resourceBundleTimeStamp;
    }

    public Object[][] getContent() {
        return content;
    }

    public void setContent(Object[][] content) {
        this.content = content;
    }

    public Timestamp getResourceBundleTimeStamp() {
        return resourceBundleTimeStamp;
    }

    public void setResourceBundleTimeStamp(Timestamp resourceBundleTimeStamp) {
        this.resourceBundleTimeStamp = resourceBundleTimeStamp;
    }

    /**
     * Returns the same array reference as getContent.
     */
    public Object[][] retrieveResourceBundleContent() {
        return content;
    }

    /**
     * Returns the same value as getResourceBundleTimeStamp.
     */
    public Timestamp retrieveResourceBundleTimeStamp() {
        return resourceBundleTimeStamp;
    }
}
