package com.jaltatia.ipc.producer;

/**
 * The concrete type that BaseAddDeviceProducer.getInstance creates. The app's brand changes nothing
 * of the base's add-device configuration, as AccountLoginProducer adds nothing to its base.
 */
public class AddDeviceProducer extends BaseAddDeviceProducer {
}
