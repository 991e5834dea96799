/*
 * Lets a handler say through isSupported whether it handles an annotation, then build a
 * ServiceCallAdapter from the controller, method, index, type and annotations.
 */
package com.oplus.sdp.config.annotation;

import com.oplus.nearx.cloudconfig.CloudConfigCtrl;
import com.oplus.sdp.cloudservice.ServiceCallAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public interface ConfigAnnotationHandler {
    boolean isSupported(Annotation annotation);

    <T> ServiceCallAdapter<T> createAdapter(CloudConfigCtrl cloudConfigCtrl, Method method, int index, Type type, Annotation[] annotationArr, Annotation annotation);
}
