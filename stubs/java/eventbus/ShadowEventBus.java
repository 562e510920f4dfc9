package eventbus;

import java.lang.reflect.Method;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the Android runtime's reflection rule that greenrobot EventBus 2.4 rests on: ART
 * lets Method.invoke call a public method whatever the access of its class, so a subscriber may be
 * an anonymous class (as the older screens' AppEventHandlers are), where the JVM refuses the call.
 * The subscriber's method is made accessible, then EventBus invokes it as it does.
 */
@Implements(className = "de.greenrobot.event.EventBus", isInAndroidSdk = false)
public class ShadowEventBus {
    private static final String SUBSCRIPTION = "de.greenrobot.event.Subscription";

    @RealObject
    private Object real;

    @Implementation
    protected void invokeSubscriber(@ClassName(SUBSCRIPTION) Object subscription, Object event) {
        Object subscriberMethod = ReflectionHelpers.getField(subscription, "subscriberMethod");
        Method method = ReflectionHelpers.getField(subscriberMethod, "method");
        method.setAccessible(true);
        Shadow.directlyOn(real, "de.greenrobot.event.EventBus", "invokeSubscriber",
                ClassParameter.from(subscription.getClass(), subscription), ClassParameter.from(Object.class, event));
    }
}
