package com.renraTro.app.constants;

/**
 * Shared constants of the app; App and SplashActivity implement it.
 */
public interface AppConstants {
}
