package com.oplus.sdp.platform;

/**
 * IPC SDK module that ModuleRegistry registers at process start; the app calls nothing on it.
 */
public class PlatformModule {
}
