/*
 * Stand-in for com.ibm.mqtt.MqttSimpleCallback from the old IBM MQTT client (wmqtt), which no
 * Maven repository serves. com.ibm.mqtt.MqttClient calls it from Eclipse Paho's MqttCallback.
 */
package com.ibm.mqtt;

public interface MqttSimpleCallback
{

	void connectionLost() throws Exception;

	void publishArrived(String topic, byte[] payload, int qos, boolean retained) throws Exception;

}
