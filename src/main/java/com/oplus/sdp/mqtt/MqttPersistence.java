/*
 * Key-value store of MqttPersistable entries, plus updateValue, which takes a plain string
 * instead. Every method declares MqttPersistenceException.
 */
package com.oplus.sdp.mqtt;

import java.util.Enumeration;

import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public interface MqttPersistence extends AutoCloseable {

    void put(String key, MqttPersistable persistable) throws MqttPersistenceException;

    boolean containsKey(String key) throws MqttPersistenceException;

    MqttPersistable get(String key) throws MqttPersistenceException;

    Enumeration keys() throws MqttPersistenceException;

    void remove(String key) throws MqttPersistenceException;

    void clear() throws MqttPersistenceException;

    /**
     * Narrowed from AutoCloseable's Exception, so try-with-resources callers catch only
     * MqttPersistenceException.
     */
    @Override
    void close() throws MqttPersistenceException;

    void updateValue(String key, String value) throws MqttPersistenceException;
}
