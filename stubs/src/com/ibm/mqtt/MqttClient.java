/*
 * Stand-in for com.ibm.mqtt.MqttClient from the old IBM MQTT client (wmqtt), which no Maven
 * repository serves. It hands every call on to Eclipse Paho's synchronous
 * org.eclipse.paho.client.mqttv3.MqttClient (in-memory persistence).
 */
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient implements IMqttClient
{

	private final String serverUri;
	private org.eclipse.paho.client.mqttv3.MqttClient client;

	private MqttClient(String serverUri)
	{
		this.serverUri = serverUri;
	}

	/** uri is "tcp://host:port"; persistence is not used (the app passes null). */
	public static IMqttClient createMqttClient(String uri, Object persistence) throws MqttException
	{
		return new MqttClient(uri);
	}

	@Override
	public void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException
	{
		MqttConnectOptions options = new MqttConnectOptions();
		options.setCleanSession(cleanStart);
		options.setKeepAliveInterval(keepAlive);
		try
		{
			client = new org.eclipse.paho.client.mqttv3.MqttClient(serverUri, clientId,
					new MemoryPersistence());
			client.connect(options);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw new MqttException(e);
		}
	}

	/**
	 * Unlike the IBM client, this needs connect first (else NullPointerException), and each
	 * connect makes a new Paho client without the handler, so register again.
	 */
	@Override
	public void registerSimpleHandler(final MqttSimpleCallback handler)
	{
		client.setCallback(new MqttCallback()
		{
			@Override
			public void connectionLost(Throwable cause)
			{
				try
				{
					handler.connectionLost();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void messageArrived(String topic, MqttMessage message) throws Exception
			{
				handler.publishArrived(topic, message.getPayload(), message.getQos(),
						message.isRetained());
			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken token)
			{
			}
		});
	}

	/** Returns the message id of the SUBSCRIBE, as the IBM client did. */
	@Override
	public int subscribe(String[] topics, int[] qos) throws MqttException
	{
		try
		{
			return client.subscribeWithResponse(topics, qos).getMessageId();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw new MqttException(e);
		}
	}

	@Override
	public boolean isConnected()
	{
		return client != null && client.isConnected();
	}

	@Override
	public void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException
	{
		try
		{
			client.publish(topic, payload, qos, retained);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw new MqttException(e);
		}
	}

	/** Like the IBM client, also ends a client whose connection failed or was lost. */
	@Override
	public void disconnect() throws MqttException
	{
		if (client == null)
		{
			return;
		}
		try
		{
			if (client.isConnected())
			{
				client.disconnect();
			}
			client.close();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw new MqttException(e);
		}
	}

}
