package natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the media kit's robot-map helper (TPRobot): the centre of mass of the cells of a
 * room label in a map area, (0, 0) when the label is absent.
 */
@Implements(className = "com.jaltatia.media.jni.TPRobot", isInAndroidSdk = false)
public class ShadowTPRobot {

    @Implementation
    protected float[] findLabelCenterInAreaNative(byte[] area, int width, int height, int labelIndex) {
        long sumX = 0, sumY = 0, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((area[y * width + x] & 0xff) == labelIndex) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        return count == 0 ? new float[] {0f, 0f} : new float[] {(float) sumX / count, (float) sumY / count};
    }
}
