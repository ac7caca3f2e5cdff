/*
 * Stand-in for com.ibm.mqtt.MqttException from the old IBM MQTT client (wmqtt), which no
 * Maven repository serves. It wraps the exception of Eclipse Paho mqttv3, which does the work.
 */
package com.ibm.mqtt;

public class MqttException extends Exception
{

	public MqttException(Throwable cause)
	{
		super(cause);
	}

}
