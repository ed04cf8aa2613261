package unnamed;

/**
 * Body of PUT v1/user/device: the push notification token of this device.
 */
public final class DeviceUpdateRequest {
    public final String pushNotificationToken;

    /**
     * Keeps the token as given; null is not rejected.
     */
    public DeviceUpdateRequest(String pushNotificationToken) {
        this.pushNotificationToken = pushNotificationToken;
    }
}
