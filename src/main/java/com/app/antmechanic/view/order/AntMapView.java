package com.app.antmechanic.view.order;

import android.content.Context;
import android.os.Bundle;

import com.app.antmechanic.util.data.UserInfo;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.yn.framework.system.StringUtil;

/**
 * Drives the door sign-in map: the order's location in the centre with a marker, and the
 * technician's last known position as a second marker.
 */
public class AntMapView {

    private MapView mMapView;

    public AntMapView(Context context, MapView mapView, Bundle savedInstanceState) {
        mMapView = mapView;
        mMapView.onCreate(savedInstanceState);
    }

    /**
     * location is "longitude,latitude"; text that does not parse leaves the map without a centre.
     */
    public void startLocationMap(String location) {
        double[] order = parse(location);
        if (order != null) {
            mMapView.setCenter(order[1], order[0]);
            mMapView.addMarker(order[1], order[0]);
        }
        String[] own = UserInfo.getLocations();
        if (own != null) {
            double[] me = parse(own[0] + "," + own[1]);
            if (me != null) {
                mMapView.addMarker(me[1], me[0]);
            }
        }
    }

    private static double[] parse(String location) {
        if (StringUtil.isEmpty(location)) {
            return null;
        }
        String[] values = location.split(",");
        if (values.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(values[0].trim()), Double.parseDouble(values[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
