/*
 * Request body for calling a service by intent: a nested Intent holding a list of action names,
 * plus a free-form parameter map. Both are plain mutable fields; the setters store the references
 * they are given.
 */
package com.oplus.services.httpserver.def;

import java.util.List;
import java.util.Map;

public class CallServiceIntentRequest {
    private Intent intent;
    private Map<String, Object> params;

    public Intent getIntent() {
        return intent;
    }

    public Map<String, Object> getParams() {
        Map<String, Object> map = params;
        return map;
    }

    public void setIntent(Intent action) {
        this.intent = action;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public static class Intent {
        List<String> actions;

        public List<String> getActions() {
            return this.actions;
        }

        public void setActions(List<String> action) {
            this.actions = action;
        }

        /**
         * Rejects a null or empty action list. A list whose entries are blank strings still counts
         * as valid.
         */
        public boolean valid() {
            if (actions == null || actions.isEmpty()) {
                return false;
            }
            return true;
        }
    }
}
