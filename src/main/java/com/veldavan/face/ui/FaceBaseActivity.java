/*
 * Works out which runtime permissions the face-check screens still lack, asks for them, and fixes
 * the screen orientation. checkPermissions returns true at once when the subclass needs no request
 * or nothing is missing. Otherwise it starts the request, and the system's answer reaches
 * onRequestPermissionsResult, which passes the refused permissions to onPermissionDenied.
 * buildArguments copies the launching intent's extras into a new Bundle.
 */
package com.veldavan.face.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the face-check screens: the runtime permissions they need (camera, and the microphone
 * in a wish flow) and the screen orientation.
 */
public abstract class FaceBaseActivity extends Activity {

    /**
     * Marks this class's own request, so answers to other requests are ignored.
     */
    public static final int PERMISSION_REQUEST_CODE = 1000;

    public abstract boolean isWishFlow();

    public abstract boolean needRequestPermissions();

    public abstract void onPermissionDenied(List<String> needPermission);

    /**
     * Rebuilt on each call: camera if not granted, plus RECORD_AUDIO only when isWishFlow is true;
     * the list is empty when everything is already held.
     */
    public List<String> getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (isWishFlow() && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        return permissions;
    }

    /**
     * True when nothing has to be asked; otherwise the missing permissions are requested and the
     * answer comes to onPermissionDenied.
     */
    public boolean checkPermissions() {
        if (!needRequestPermissions() || getRequiredPermissions().isEmpty()) {
            return true;
        }
        requestNeededPermissions();
        return false;
    }

    public void requestNeededPermissions() {
        List<String> permissions = getRequiredPermissions();
        requestPermissions(permissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Stops at the shorter of the two arrays, so mismatched lengths cannot index past either
        // one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Called even when all permissions were granted, with an empty list, so an empty list
        // means success.
        onPermissionDenied(denied);
    }

    public void lockOrientation(boolean portrait) {
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** The screen's intent extras, handed to its fragments as their arguments. */
    public Bundle buildArguments(Intent intent) {
        Bundle args = new Bundle();
        // A null intent, or one without extras, yields an empty Bundle.
        if (intent != null && intent.getExtras() != null) {
            args.putAll(intent.getExtras());
        }
        return args;
    }
}
