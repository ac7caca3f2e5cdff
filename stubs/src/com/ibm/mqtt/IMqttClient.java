/*
 * Stand-in for com.ibm.mqtt.IMqttClient from the old IBM MQTT client (wmqtt), which no Maven
 * repository serves. Only the members the app calls; com.ibm.mqtt.MqttClient implements them
 * with Eclipse Paho mqttv3.
 */
package com.ibm.mqtt;

public interface IMqttClient
{

	void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException;

	void registerSimpleHandler(MqttSimpleCallback handler);

	int subscribe(String[] topics, int[] qos) throws MqttException;

	boolean isConnected();

	void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException;

	void disconnect() throws MqttException;

}
