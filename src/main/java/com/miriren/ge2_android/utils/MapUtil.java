package com.miriren.ge2_android.utils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Location request setup shared by the map screens.
 */
public class MapUtil {

    /**
     * Sets the client's options: Baidu coordinates (bd09ll, as the maps draw them), the given mode,
     * scanSpan ms between fixes (0 = one fix) and the street address, which the callers read from
     * BDLocation.getAddress().
     */
    public static void initLocationOption(LocationClient client, int scanSpan, LocationClientOption.LocationMode mode) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(mode);
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
    }
}
