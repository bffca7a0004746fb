/*
 * Each callback switches on the request code and, for the fragment's two permission codes, calls
 * the fragment method that plays the same role. granted and denied pass the code straight through.
 * customRationale calls the fragment's handler and then answers true. intent hands the library's
 * settings intent to nonRationale together with the code.
 */
package com.pelnolia.dushikuaichong.chargingpile.fragment;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

/**
 * This routes Permissions4M results to the fragment's annotated methods. Other codes are ignored.
 */
public class MapSFragment$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<MapSFragment> {

    @Override
    public void startSyncRequestPermissionsMethod(MapSFragment origin) {
      Permissions4M.requestPermission(origin,"null",0);
    }


    @Override
    public void granted(MapSFragment origin, int requestCode) {
        switch (requestCode) {
            case MapSFragment.ACCESS_COARSE_LOCATION: {
                origin.granted(MapSFragment.ACCESS_COARSE_LOCATION);
                break;
            }
            case MapSFragment.CAMERA_REQUEST: {
                origin.granted(MapSFragment.CAMERA_REQUEST);
                break;
            }
        }       }

    @Override
    public void denied(MapSFragment origin, int requestCode) {
        switch (requestCode) {
            case MapSFragment.ACCESS_COARSE_LOCATION: {
                origin.denied(MapSFragment.ACCESS_COARSE_LOCATION);
                break;
            }
            case MapSFragment.CAMERA_REQUEST: {
                origin.denied(MapSFragment.CAMERA_REQUEST);
                break;
            }
        }       }

    @Override
    public boolean customRationale(MapSFragment origin, int requestCode) {
        // True is returned only after the fragment's customRationale has run, and that method
        // shows its own explanation dialog. Any other code calls nothing and returns false.
        switch (requestCode) {
            case MapSFragment.ACCESS_COARSE_LOCATION: {
                origin.customRationale(MapSFragment.ACCESS_COARSE_LOCATION);
                return true;
            }
            case MapSFragment.CAMERA_REQUEST: {
                origin.customRationale(MapSFragment.CAMERA_REQUEST);
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing is done here for any code; this fragment's rationale handling goes through
     * customRationale above.
     */
    @Override
    public void rationale(MapSFragment origin, int requestCode) {

    }

    @Override
    public void intent(MapSFragment origin, int requestCode, Intent intent) {
        // The intent is passed on unchanged. The fragment starts it for a result, so
        // onActivityResult can re-check the permission when the user comes back.
        switch (requestCode) {
            case MapSFragment.ACCESS_COARSE_LOCATION: {
                origin.nonRationale(MapSFragment.ACCESS_COARSE_LOCATION, intent);
                break;
            }
            case MapSFragment.CAMERA_REQUEST: {
                origin.nonRationale(MapSFragment.CAMERA_REQUEST, intent);
                break;
            }
        }       }
}
