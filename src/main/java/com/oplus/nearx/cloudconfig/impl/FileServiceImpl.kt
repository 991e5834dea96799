package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.sdp.core.FileService
import com.oplus.sdp.log.Logger

/** The FileService that createProxy hands out for the controller's file configs. */
class FileServiceImpl(val cloudConfigCtrl: CloudConfigCtrl, val logger: Logger) : FileService
