/*
 * Groups Android manifest permission names into arrays so a caller can request a related set in
 * one call. STORAGE_LOCATION_PERMISSIONS is the storage pair followed by the location pair, and
 * CAMERA_STORAGE_PERMISSIONS is camera followed by the storage pair, each written out in full
 * rather than built from the single groups, so editing a single group does not change the combined
 * ones.
 */
package app.common;

import android.Manifest;

public class PermissionGroups {

    public static final String CAMERA_PERMISSIONS[]={
            Manifest.permission.CAMERA
    };

    public static final String STORAGE_PERMISSIONS[]={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String LOCATION_PERMISSIONS[]={
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final String AUDIO_PERMISSIONS[]={
            Manifest.permission.RECORD_AUDIO
    };

    public static final String STORAGE_LOCATION_PERMISSIONS[]={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final String CAMERA_STORAGE_PERMISSIONS[]={
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

}
