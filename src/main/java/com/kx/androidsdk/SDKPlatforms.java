/*
 * getValue returns the text given to each constant; GAMESDK gives "gamesdk" to getPlatform and
 * getChargePlatform.
 */
package com.kx.androidsdk;

/**
 * The platform names that the game reads through getPlatform / getChargePlatform.
 */
public enum SDKPlatforms {
    GAMESDK("gamesdk");

    private final String value;

    SDKPlatforms(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
