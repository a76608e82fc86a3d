package com.didi.unifylogin.api;

/**
 * Stand-in for the sign-in service's countries (part of the sign-in stand-in, see
 * OneLoginFacade): each with its id and phone country code.
 */
public enum LoginCountryEnum {
    CHAIN(86, "+86");

    private final int mCountryId;
    private final String mCountryCode;

    LoginCountryEnum(int countryId, String countryCode) {
        mCountryId = countryId;
        mCountryCode = countryCode;
    }

    public int getCountryId() {
        return mCountryId;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    /**
     * The country with that id, null when none.
     */
    static LoginCountryEnum find(int countryId) {
        for (LoginCountryEnum country : values()) {
            if (country.mCountryId == countryId) {
                return country;
            }
        }
        return null;
    }
}
