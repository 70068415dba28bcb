/*
 * Launch item that, in doRun, calls PluginManager.from with the stored context and discards the
 * result, so only that call's side effects matter.
 */
package com.calvoto.ultronmodule.launchutils;

import android.content.Context;

import com.calvoto.ultronmodule.PluginManager;
import com.calvoto.ultronmodule.interfaces.AbsLaunchItemThread;

public class PluginPreLoader extends AbsLaunchItemThread {
    private Context ctx;

    public PluginPreLoader(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void doRun() {
        PluginManager.from(ctx);
    }
}
