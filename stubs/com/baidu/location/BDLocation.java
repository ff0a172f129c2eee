// Stand-in for the Baidu Location SDK (not served by any registry here): one location fix; the setters
// let a device or test build the fix it feeds through LocationClient.feed (no direction, radius, city
// or building: a fed fix has none).
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int GPS_ACCURACY_UNKNOWN = 0;
    public static final int GPS_ACCURACY_GOOD = 1;
    public static final int GPS_ACCURACY_MID = 2;

    private double latitude;
    private double longitude;
    private float speed;
    private boolean hasSpeed;
    private int locType;
    private int gpsAccuracyStatus = GPS_ACCURACY_UNKNOWN;
    private Address address = new Address(null);

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        hasSpeed = true;
    }

    public boolean hasSpeed() {
        return hasSpeed;
    }

    public float getDirection() {
        return 0;
    }

    public float getRadius() {
        return 0;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public void setGpsAccuracyStatus(int gpsAccuracyStatus) {
        this.gpsAccuracyStatus = gpsAccuracyStatus;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddrStr(String addrStr) {
        address = new Address(addrStr);
    }

    public String getCity() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }

    public int getIndoorNetworkState() {
        return 0;
    }

    /** 0: not indoors (a fed fix counts as an outdoor one). */
    public int getUserIndoorState() {
        return 0;
    }
}
