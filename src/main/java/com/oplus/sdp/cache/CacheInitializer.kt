package com.oplus.sdp.cache

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.datasource.DirConfig

object CacheInitializer {
    /** Prunes the local copies to the newest version of each config (listing deletes the older ones). */
    fun initCache(context: Context, cloudConfig: CloudConfigCtrl, dirConfig: DirConfig) {
        cloudConfig.logger.info("Cache", "${context.packageName} keeps ${dirConfig.listLocalSources()}")
    }
}
