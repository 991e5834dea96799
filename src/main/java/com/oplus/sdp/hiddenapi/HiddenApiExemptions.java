/*
 * Contract for registering classes and listing exemption strings, either all of them or by level.
 */
package com.oplus.sdp.hiddenapi;

public interface HiddenApiExemptions {

    String[] getExemptionsByLevel(int level);

    void registerExemptions(Class<?>[] classes);

    String[] getAllExemptions();

    String getClassName(Class<?> clazz);

}
