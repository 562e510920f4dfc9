/*
 * Serves Robolectric from two tables: getShadows turns each SHADOWS row into a class-to-shadow
 * entry, getProvidedPackageNames returns a copy of INSTRUMENTED, and reset walks SHADOWS again,
 * loading each shadow by name without initialising it and invoking its static methods marked
 * @Resetter. Because reset reads the same table, a shadow added to SHADOWS is both registered and
 * reset. Only resetters declared on the shadow class itself run, since getDeclaredMethods does not
 * return inherited ones. Non-static resetters are skipped, and private ones still run. A shadow
 * that cannot be loaded, or a resetter that throws, fails the whole reset with
 * IllegalStateException naming that shadow.
 */
package natives;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Resetter;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/**
 * Stand-in for the app's native libraries (the .so files can't be had): hands Robolectric the
 * shadows that give the native methods their behaviour, and names the classes to instrument (the
 * ones that declare natives or load a library, and the Application), so that their
 * System.loadLibrary calls become no-ops. Between tests it runs each shadow's @Resetter.
 */
public final class NativeStandIns implements ShadowProvider {

    /** Class (canonical name) and its shadow. */
    private static final String[][] SHADOWS = {
            {"com.jaltatia.applibs.util.TPBasicUtil", ShadowTPBasicUtil.class.getName()},
            {"com.jaltatia.applibs.AppLibs", ShadowAppLibs.ShadowAppLibsEntry.class.getName()},
            {"com.jaltatia.applibs.util.TPCondMutexJNI", ShadowAppLibs.ShadowTPCondMutexJNI.class.getName()},
            {"com.jaltatia.applibs.util.TPByteArrayJNI", ShadowAppLibs.ShadowTPByteArrayJNI.class.getName()},
            {"com.jaltatia.applibs.util.TPFileManagerJNI", ShadowTPFileManagerJNI.class.getName()},
            {"com.jaltatia.applibs.util.TPNVRAMMigrationJNI", ShadowTPNVRAMMigrationJNI.class.getName()},
            {"com.jaltatia.commonfd.FDMonitor", ShadowFDMonitor.class.getName()},
            {"com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl", ShadowSanityCheckUtilImpl.class.getName()},
            {"com.jaltatia.tppipemanager.TPPipeManagerContext", ShadowTPPipeManagerContext.class.getName()},
            {"com.jaltatia.tpdatastatistics.DataRecordUtils", ShadowDataRecordUtils.class.getName()},
            {"com.jaltatia.media.rendercomponent.TPRenderManager", ShadowTPRenderManager.class.getName()},
            {"com.jaltatia.media.rendercomponent.RenderComponent", ShadowRenderChain.ShadowRenderComponent.class.getName()},
            {"com.jaltatia.media.jni.JNIGLProgram", ShadowRenderChain.ShadowJNIGLProgram.class.getName()},
            {"com.jaltatia.media.jni.TPFramePlayer", ShadowRenderChain.ShadowTPFramePlayer.class.getName()},
            {"com.jaltatia.media.jni.TPMediaPlayerV2", ShadowTPMediaPlayerV2.class.getName()},
            {"com.jaltatia.media.jni.TPRobot", ShadowTPRobot.class.getName()},
            {"com.jaltatia.tplibcomm.constant.PlayConstants", ShadowPlayConstants.class.getName()},
            {"com.jaltatia.tplibcomm.player.IPCMediaPlayer", ShadowIPCMediaPlayer.class.getName()},
            {"com.jaltatia.tplibcomm.player.IPCPlayerManager", ShadowIPCPlayerManager.class.getName()},
            {"com.jaltatia.tpaccountimplmodule.CloudLoginContext", ShadowCloudLoginContext.class.getName()},
            {"com.jaltatia.tpurlmanager.TPUrlManager", ShadowTPUrlManager.class.getName()},
            {"com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext", ShadowTPDeviceInfoStorageContext.class.getName()},
            {"com.jaltatia.tpdownloader.TPDownloadManager", ShadowTPDownloadManager.class.getName()},
            {"com.jaltatia.tpplayimplement.WindowController", ShadowPlayModule.ShadowWindowController.class.getName()},
            {"com.jaltatia.tpplayimplement.TPWindowManager", ShadowPlayModule.ShadowTPWindowManager.class.getName()},
            {"com.jaltatia.tpplayimplement.PlaybackManager", ShadowPlayModule.ShadowPlaybackManager.class.getName()},
            {"com.jaltatia.tpplayimplement.PassengerFlowManager", ShadowPlayModule.ShadowPassengerFlowManager.class.getName()},
            {"com.jaltatia.tpplayimplement.PresetManager", ShadowPlayModule.ShadowPresetManager.class.getName()},
            {"com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl", ShadowFeatureModules.ShadowAlbumManagerImpl.class.getName()},
            {"com.jaltatia.tpdeviceaddimplmodule.DevAddContext", ShadowFeatureModules.ShadowDevAddContext.class.getName()},
            {"com.jaltatia.tpdepositimplmodule.DepositManagerContext", ShadowFeatureModules.ShadowDepositManagerContext.class.getName()},
            {"com.jaltatia.tprobotimplmodule.manager.RobotManagerContext", ShadowFeatureModules.ShadowRobotManagerContext.class.getName()},
            {"com.jaltatia.offlinepackagekit.core.PackageManager", ShadowFeatureModules.ShadowPackageManager.class.getName()},
            {"com.jaltatia.filelistplaybackimpl.util.FaceDetectUtils", ShadowFeatureModules.ShadowFaceDetectUtils.class.getName()},
            {"com.jaltatia.applibs.TPHeatMapGeneratorJNI", ShadowFeatureModules.ShadowTPHeatMapGeneratorJNI.class.getName()},
            {"com.jaltatia.tpshareimplmodule.core.ShareManagerImpl", ShadowShareManagerImpl.class.getName()},
            {"com.jaltatia.ipc.core.IPCAppContext", ShadowIPCAppContext.class.getName()},
    };

    /** Classes that declare natives or load a library, and the Application. */
    private static final String[] INSTRUMENTED = {
            "com.jaltatia.superapp.app.IPCApplication",
            "com.jaltatia.applibs.AppLibs",
            "com.jaltatia.applibs.TPHeatMapGeneratorJNI",
            "com.jaltatia.applibs.util.TPByteArrayJNI",
            "com.jaltatia.applibs.util.TPCondMutexJNI",
            "com.jaltatia.applibs.util.TPBasicUtil",
            "com.jaltatia.applibs.util.TPFileManagerJNI",
            "com.jaltatia.applibs.util.TPJpegTrans2MPEGTSJNI",
            "com.jaltatia.applibs.util.TPMessageJNI",
            "com.jaltatia.applibs.util.TPNVRAMMigrationJNI",
            "com.jaltatia.commonfd.FDMonitor",
            "com.jaltatia.crash.TPCrashReport",
            "com.jaltatia.deviceinfoliststorage.CancelableRequestJni",
            "com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext",
            "com.jaltatia.filelistplaybackimpl.common.PictureTimeAxisUtils",
            "com.jaltatia.filelistplaybackimpl.util.FaceDetectUtils",
            "com.jaltatia.filemanager.TPFileUtils",
            "com.jaltatia.ipc.core.IPCAppContext",
            "com.jaltatia.ipc.core.IPCMediaPlayer",
            "com.jaltatia.ipc.core.WindowController",
            "com.jaltatia.ipc.util.DataRecordUtils",
            "com.jaltatia.media.TPAudioRecorderV2",
            "com.jaltatia.media.TPThumbnailGenerator",
            "com.jaltatia.media.TPVideoRecorder",
            "com.jaltatia.media.jni.AbstractDisplayInfo",
            "com.jaltatia.media.jni.JNIDewarpParameter",
            "com.jaltatia.media.jni.JNIGLProgram",
            "com.jaltatia.media.jni.JNISmartDataQueue",
            "com.jaltatia.media.jni.JNITPAVFrameQueue",
            "com.jaltatia.media.jni.TPAVFrame",
            "com.jaltatia.media.jni.TPAudioInfo",
            "com.jaltatia.media.jni.TPDisplayInfo",
            "com.jaltatia.media.jni.TPFramePlayer",
            "com.jaltatia.media.jni.TPPlayerDisplayUtils",
            "com.jaltatia.media.jni.TPVideoInfo",
            "com.jaltatia.media.jni.TPMediaPlayerV2",
            "com.jaltatia.media.jni.TPRobot",
            "com.jaltatia.media.rendercomponent.RenderComponent",
            "com.jaltatia.media.rendercomponent.TPRenderManager",
            "com.jaltatia.media.rendercomponent.video.TPVideoOutManager",
            "com.jaltatia.offlinepackagekit.core.PackageManager",
            "com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl",
            "com.jaltatia.tpaccountimplmodule.CloudLoginContext",
            "com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl",
            "com.jaltatia.tpdatastatistics.DataRecordUtils",
            "com.jaltatia.tpdepositimplmodule.DepositManagerContext",
            "com.jaltatia.tpdeviceaddimplmodule.DevAddContext",
            "com.jaltatia.tpdownloader.TPDownloadManager",
            "com.jaltatia.tplibcomm.constant.PlayConstants",
            "com.jaltatia.tplibcomm.player.IPCMediaPlayer",
            "com.jaltatia.tplibcomm.player.IPCPlayerManager",
            "com.jaltatia.tplogservice.TPLogServiceUtils",
            "com.jaltatia.tppipemanager.TPPipeManagerContext",
            "com.jaltatia.tpplayimplement.PassengerFlowManager",
            "com.jaltatia.tpplayimplement.PlaybackManager",
            "com.jaltatia.tpplayimplement.PresetManager",
            "com.jaltatia.tpplayimplement.TPWindowManager",
            "com.jaltatia.tpplayimplement.WindowController",
            "com.jaltatia.tprobotimplmodule.manager.RobotManagerContext",
            "com.jaltatia.tpshareimplmodule.core.ShareManagerImpl",
            "com.jaltatia.tpurlmanager.TPUrlManager",
    };

    @Override
    public void reset(ClassTracker classTracker) {
        for (String[] shadow : SHADOWS) {
            try {
                Class<?> shadowClass = Class.forName(shadow[1], false, getClass().getClassLoader());
                for (Method method : shadowClass.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(Resetter.class) && Modifier.isStatic(method.getModifiers())) {
                        method.setAccessible(true);
                        method.invoke(null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("reset of " + shadow[1], e);
            }
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return INSTRUMENTED.clone();
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        List<Map.Entry<String, String>> shadows = new ArrayList<>();
        for (String[] shadow : SHADOWS) {
            shadows.add(new AbstractMap.SimpleImmutableEntry<>(shadow[0], shadow[1]));
        }
        return shadows;
    }
}
