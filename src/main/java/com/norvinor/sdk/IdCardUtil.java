/*
 * Looks up age in years from an ID number through AgeUtil.
 */
package com.norvinor.sdk;

public final class IdCardUtil {

    private IdCardUtil() {
    }

    // 返回周岁（不是出生年份），无效为0
    public static int getYearByIdCard(String idCard) {
        return AgeUtil.getAge(idCard);
    }
}
