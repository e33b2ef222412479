/*
 * Static helpers: SHA-256 hex hashing of text, showing a long snackbar on a view, and asking the
 * package manager whether an app is installed.
 */
package com.renraTro.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyHelper {

    /**
     * Lowercase hex SHA-256 of the UTF-8 bytes of the text.
     */
    public static String hashSHA256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x pads to two digits and prints the byte unsigned, so 10 gives 0a and -1
                // gives ff; the 32 digest bytes make 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so the checked exception is wrapped as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static void setSnackBar(Context context, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static boolean isAppAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name reads as not installed.
            return false;
        }
    }
}
