/*
 * Base for a task that holds a Context and an AppDialog presenter; the constructor reads the
 * task_name string and passes it, with the current theme, to the subclass's setup.
 */
package com.oplus.sdp.crypto2;

import android.content.Context;

import com.oplus.sdp.core.ThemeConfig;
import com.oplus.sdp.res.Strings;
import com.oplus.sdp.ui.AppDialog;

public abstract class BaseTask {
    protected Context            context;
    protected AppDialog presenter;

    public BaseTask(Context cxt) {
        this.context = cxt;
        String name = cxt.getResources().getString(Strings.task_name);

        setup(ThemeConfig.getTheme(), name);
    }

    public abstract void setup(int theme, String name);

    public abstract void execute();

}
