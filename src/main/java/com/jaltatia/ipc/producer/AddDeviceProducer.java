package com.jaltatia.ipc.producer;

/**
 * Written for this build (missing from the first commit): the concrete type that
 * BaseAddDeviceProducer.getInstance creates. This build's brand changes nothing of the base's
 * add-device configuration, as AccountLoginProducer adds nothing to its base.
 */
public class AddDeviceProducer extends BaseAddDeviceProducer {
}
