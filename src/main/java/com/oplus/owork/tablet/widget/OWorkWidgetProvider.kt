/*
 * Home-screen widget provider whose only real work is making the widget open a brand link when
 * tapped. On each update it builds a fresh RemoteViews, attaches a view intent for the link to the
 * root view, and pushes it from a background coroutine to every widget instance of this provider.
 * The other lifecycle callbacks only log.
 */
package com.oplus.owork.tablet.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.RemoteViews
import com.oplus.owork.core.brand.BrandUrl
import com.oplus.sdp.res.LayoutIds
import com.oplus.sdp.res.ViewIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class OWorkWidgetProvider : AppWidgetProvider() {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later updates.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        Log.e(TAG, "onDeleted")
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        Log.e(TAG, "onDisabled")

    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        Log.e(TAG, "onEnabled")

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // super.onReceive dispatches the broadcast to onUpdate, onDeleted and the other callbacks
        // before the action and extras are logged.
        super.onReceive(context, intent)
        Log.d(TAG, "onReceive action:${intent?.action} extras:${intent?.extras.toString()}")
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        Log.d(TAG, "onUpdate")

        // Runs before the superclass call; the view update itself is launched asynchronously.
        initClickListener(context)
        super.onUpdate(context, appWidgetManager, appWidgetIds)

    }

    private fun initClickListener(context: Context) {
        Log.d(TAG, "initClickListener")

        // The layout is inflated from scratch, so only the click intent is set and every other
        // view keeps its layout defaults.
        val remoteViews = RemoteViews(context.packageName, LayoutIds.layout)
        remoteViews.setOnClickPendingIntent(ViewIds.widgetRoot, getPendingIntent(context))
        scope.launch {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // Updating by ComponentName applies to all instances of this provider, not just the
            // ids passed to onUpdate.
            appWidgetManager.updateAppWidget(
                ComponentName(context, this@OWorkWidgetProvider.javaClass),
                remoteViews
            )
        }
    }

    private fun getPendingIntent(context: Context): PendingIntent {

        val intent = Intent(Intent.ACTION_VIEW)
        // The link is read at each update, so a changed brand URL takes effect on the next update.
        val link = Uri.parse(BrandUrl.getBrandUrl().linkUrl)
        intent.data = link
        Log.e(TAG, "getPendingIntent $intent")
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses the same PendingIntent
        // and replaces its intent; FLAG_IMMUTABLE stops receivers from changing it.
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }


    companion object {
        private const val TAG = "OWorkWidgetProvider"
    }
}
