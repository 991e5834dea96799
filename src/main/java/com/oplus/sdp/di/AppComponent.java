/*
 * Contract of the app component: it injects an AppBootstrap directly and returns one injector per
 * target type, each filling that type through onInject.
 */
package com.oplus.sdp.di;

import com.oplus.sdp.bootstrap.AppBootstrap;

public interface AppComponent {

    ServiceInjectorContract getServiceInjector();

    void injectGatewayService(AppBootstrap appBootstrap);

    DeviceInjectorContract getDeviceInjector();

    TaskInjectorContract getTaskInjector();

    EventInjectorContract getEventInjector();

    HttpServerInjectorContract getHttpServerInjector();

    GatewayInjectorContract getGatewayInjector();
}
