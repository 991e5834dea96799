/*
 * Mutable record of one entry's name, Class type, enabled flag and priority; the setters store
 * values without validation.
 */
package com.oplus.sdp.model3;

public final class PreferenceEntry {
    /**
     * Priority starts at 1 unless set; name and type start null and enabled starts false.
     */
    private int priority = 1;
    private String name;
    private Class<?> type;
    private boolean enabled;
    
    public final int getPriority() {
        return priority;
    }

    public final String getName() {
        return name;
    }

    public final Class<?> getType() {
        return type;
    }

    public final boolean isEnabled() {
        return enabled;
    }


    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setType(Class<?> type) {
        this.type = type;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
