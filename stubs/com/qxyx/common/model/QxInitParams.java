/*
 * Stand-in for the Qx channel SDK's init parameters: the setter that the app calls.
 */
package com.qxyx.common.model;

public class QxInitParams {
    private boolean landScape;

    public void setLandScape(boolean landScape) {
        this.landScape = landScape;
    }

    @Override
    public String toString() {
        return "QxInitParams{landScape=" + landScape + "}";
    }
}
