package com.norvinor.sdk;

public final class IdCardUtil {

    private IdCardUtil() {
    }

    /** The holder's age in years (not the birth year); 0 for a missing or invalid number. */
    public static int getYearByIdCard(String idCard) {
        return AgeUtil.getAge(idCard);
    }
}
