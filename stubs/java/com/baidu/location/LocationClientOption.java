package com.baidu.location;

// Stand-in for the Baidu location SDK's LocationClientOption.
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    /**
     * Ignored here; in the Baidu SDK the mode picks the position sources.
     */
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
