package com.dallelio.nexgetalkclass5.app.callpackage;

import com.dallelio.nexgetalkclass5.app.ImageDrawable;

import java.io.Serializable;

/**
 * A country a call package covers. Serializable, because the list travels as an Intent extra.
 * No per-country flag images ship with the app, so every country shows the international
 * calling icon as its flag.
 */
public class Country implements Serializable {

    private String name;

    private Country(String name) {
        this.name = name;
    }

    public static Country getCountryByName(String name) {
        return new Country(name);
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return ImageDrawable.getDrawable("International Calling Package");
    }
}
