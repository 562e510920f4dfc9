/*
 * Fronts a native window controller: nearly every public method passes the pointer given to the
 * constructor, plus its own arguments, to a matching native method. After
 * setInitialUItoNativeIndexMap installs a map, the window numbers the UI uses can differ from the
 * native ones, and only some methods translate through that map; with no map the two numberings
 * are the same. doOperation is the single route for gesture, display, snapshot and microphone
 * commands, and packs any extra arguments into a TPByteArrayJNI whose pointer goes to native code.
 * The private on* methods, which nothing in this class calls, create and release RenderComponents
 * in a 64-slot array keyed by native window index, run a microphone recorder, and post results to
 * the WindowControllerListener on the main looper. The listener must be set before render
 * components can be built, because their Context comes from it.
 */
package com.jaltatia.ipc.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.jaltatia.applibs.util.TPAudioInfo;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.applibs.util.TPMessageQueueJNI;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.app.IPCAppBaseConstants;
import com.jaltatia.ipc.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.media.BusinessShareMealDataSource;
import com.jaltatia.media.common.TPVideoView;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.media.rendercomponent.RenderComponent;

import java.util.List;

/**
 * Implements RenderComponent.OnProgramChangeListener so that it can pass itself to each
 * RenderComponent it builds in onOsExtraOperation; onProgramAdd below is the override.
 */
public class WindowController implements RenderComponent.OnProgramChangeListener {
    public static final String TAG = WindowController.class.getSimpleName();

    /**
     * Opaque handle to the native controller. It is set once in the constructor and passed first
     * to every instance native call, and nothing here changes or clears it, deInit included.
     */
    private long mNativePointer;
    private WindowControllerListener mWindowControllerListener;
    /**
     * Render components indexed by native window index, with 64 slots allocated in the
     * constructor. In preview each filled slot holds its own component; in any other play mode
     * several slots can share one. An index of 64 or more throws ArrayIndexOutOfBoundsException.
     */
    private RenderComponent[] mRenderComponents;
    /**
     * Holds only the most recently created microphone component; a create stores over it directly,
     * so a delete has to come in between for the earlier one to be released.
     */
    private RenderComponent mRenderComponentForMicrophone;
    /**
     * Handler on the main looper. Every listener call is posted through it, so the listener runs
     * on the UI thread whichever thread delivered the callback.
     */
    private Handler mMainHandler;
    /**
     * Recorder that feeds the native microphone frame queue; onStatusChange is the only place that
     * creates or stops it.
     */
    private BusinessShareMealDataSource mMicrophoneRecorder;
    /**
     * Set when creating or starting the recorder throws. It is cleared at the start of every
     * microphone status callback for an occupied window and read through
     * isMicrophoneRecorderCreateFailure.
     */
    private boolean mMicrophoneRecorderCreateFailure;

    /**
     * Map from UI index (key) to native index (value); null means the two are identical. Reverse
     * lookups search the values. The caller's SparseArray is stored by reference, so the swaps
     * made by switchWindow also change the caller's map.
     */
    private SparseArray<Integer> mUItoNativeIndexMap;


    /**
     * Receives results on the main thread, except onGetContext, which onOsExtraOperation calls
     * synchronously on its own thread to build each RenderComponent.
     */
    public interface WindowControllerListener {
        void onConfirmNetwork(int callbackReason, int[] index, long startTime);

        int onProgramAdd(int index, final TPVideoView tpVideoView);

        int onStatusChange(
                int index, int statusChangeDevice, boolean isWindowOcuppied, final IPCAppBaseConstants.PlayerAllStatus playerAllStatus, boolean bMicrophoneCallback
        );

        void onExtraInfo(int extraCode, int index, long param1, double param2);

        Context onGetContext();
    }

    public static class CallbackReason {
        public static final int IPCWC_CALLBACK_REASON_INQUIRE_CELLULAR = 0;
        public static final int IPCWC_CALLBACK_REASON_CELLULAR_USAGE_REMIND = 1;
    }

    public static class DeviceOrder {
        public static final int IPCWC_PLAY_NEW_DEVICE_ORDER_ASCENDING = 0;
        public static final int IPCWC_PLAY_NEW_DEVICE_ORDER_DESCENDING = 1;
    }

    public static class ExtraCode {
        public static final int IPCWINDOW_EXTRA_INFO_DATA_RECV_CHANGED = 1;
    }

    public static class VoiceCallMode {
        public static final int HALF_DUPLEX = 0;
        public static final int FULL_DUPLEX = 1;
    }

    /**
     * Codec ids written as the first int of the startMicrophone parameter block: mu-law when the
     * device asks for 16 kHz, A-law otherwise.
     */
    public static class PcmCodec {
        public static final int TP_AVCODEC_PCM_ALAW = 210;
        public static final int TP_AVCODEC_PCM_MULAW = 211;
    }

    public static final int AUDIO_SAMPLE_RATE_8K = 8000;
    public static final int AUDIO_SAMPLE_RATE_16K = 16000;
    public static final int AUDIO_DEFAULT_CHANNELS = 1;
    public static final int AUDIO_DEFAULT_BITS_PER_SAMPLE = 16;

    /**
     * Filler for the int and long doOperation parameters that a command does not use.
     */
    public static final int DO_OPERATION_PARAMETER_DEFAULT_VALUE = -1;

    /**
     * Values of operationCode handled by the switch in onOsExtraOperation; any other code is only
     * logged.
     */
    public static final int OS_EXTRA_OPER_ID_CREATE_RC = 1;
    public static final int OS_EXTRA_OPER_ID_DELETE_RC = 2;
    public static final int OS_EXTRA_OPER_ID_UPDATE_RC = 3;

    /**
     * Compared with getPlayMode(). Only PREVIEW gets one render component per window, so NONE
     * takes the same shared-component branch as PLAYBACK in onOsExtraOperation, and in
     * onProgramAdd a NONE mode matches no slot.
     */
    public static final int TPPLAYER_PARAM_PLAYMODE_NONE = 0;
    public static final int TPPLAYER_PARAM_PLAYMODE_PREVIEW = 1;
    public static final int TPPLAYER_PARAM_PLAYMODE_PLAYBACK = 2;

    private native void initCallbacksNative(long windowControllerPointer);

    /**
     * Static and needs no native pointer, so it can be called without an instance.
     */
    public static IPCAppBaseConstants.FinishReason getFinishReasonArgs(int finishState, int subState) {
        return getFinishReasonArgsNative(finishState, subState);
    }

    private native void setNetworkTypeNative(long windowControllerPointer, int networkType, String networkName);

    private native void playNewDeviceNative(long windowControllerPointer, int deviceType, int order);

    private native void loadPreviewWindowConfigFromDatabaseNative(long windowControllerPointer);

    public void loadPreviewWindowConfigFromDatabase() {
        loadPreviewWindowConfigFromDatabaseNative(mNativePointer);
    }

    private native int updateSingleWindowConfigNative(long windowControllerPointer, int windowNum, int audioIndex, long[] deviceID, int[] channelID, int[] deviceType, long videoFrameFilter, int deinitType, int displayMode, boolean reset);

    private native int updateMultiWindowConfigNative(long windowControllerPointer, int windowNum, int audioIndex, long[] deviceID, int[] channelID, int[] deviceType, long videoFrameFilter, int deinitType, int displayMode, boolean reset);

    /**
     * The device, channel and type arrays go to native code as given, with no UI-to-native
     * translation, and the native result code comes back unchanged.
     */
    public int updateSingleWindowConfig(int windowNum, int audioIndex, long[] deviceID, int[] channelID, int[] deviceType, long videoFrameFilter, int deinitType, int displayMode, boolean reset) {
        return updateSingleWindowConfigNative(mNativePointer, windowNum, audioIndex, deviceID, channelID, deviceType, videoFrameFilter, deinitType, displayMode, reset);
    }

    public int updateMultiWindowConfig(int windowNum, int audioIndex, long[] deviceID, int[] channelID, int[] deviceType, long videoFrameFilter, int deinitType, int displayMode, boolean reset) {
        return updateMultiWindowConfigNative(mNativePointer, windowNum, audioIndex, deviceID, channelID, deviceType, videoFrameFilter, deinitType, displayMode, reset);
    }

    /**
     * Once a map is set, switchWindow stops moving render components and stops informing native
     * code, and swaps only map entries, so call this before relying on either behaviour.
     */
    public void setInitialUItoNativeIndexMap(SparseArray<Integer> map) {
        mUItoNativeIndexMap = map;
    }

    /**
     * Array form. With no map the caller's own array is returned, not a copy. With a map each
     * entry is looked up: map {0→2, 1→0} turns [1, 0] into [0, 2]. A UI index missing from the map
     * makes get return null, and unboxing that into the int array throws NullPointerException.
     */
    private int[] getNativeIndexByUIIndex(int[] UIIndex) {
        int[] nativeIndex = UIIndex;
        if (mUItoNativeIndexMap != null) {
            nativeIndex = new int[UIIndex.length];
            for (int loop = 0; loop < UIIndex.length; loop++) {
                nativeIndex[loop] = mUItoNativeIndexMap.get(UIIndex[loop]);
            }
        }
        return nativeIndex;
    }

    /**
     * Single-index form of the same lookup, with the same NullPointerException for a missing key,
     * because the Integer result is unboxed.
     */
    private int getNativeIndexByUIIndex(int UIIndex) {
        if (mUItoNativeIndexMap != null) {
            return mUItoNativeIndexMap.get(UIIndex);
        } else {
            return UIIndex;
        }
    }

    /**
     * Reverse lookup: for each native index it finds the map position holding that value and takes
     * its key. The result is cut to the smaller of the map size and the input length, so a 4-entry
     * map given 6 native indices returns only the first four, translated.
     */
    private int[] getUIIndexByNativeIndex(int[] nativeIndex) {
        int[] UIIndex = nativeIndex;
        if (mUItoNativeIndexMap != null) {
            UIIndex = new int[Math.min(mUItoNativeIndexMap.size(), nativeIndex.length)];
            for (int loop = 0; loop < UIIndex.length; loop++) {
                UIIndex[loop] = mUItoNativeIndexMap.keyAt(mUItoNativeIndexMap.indexOfValue(nativeIndex[loop]));
            }
        }
        return UIIndex;
    }

    /**
     * Single-value reverse lookup through indexOfValue, then keyAt; with map {0→2, 1→0}, native 2
     * comes back as UI 0.
     */
    private int getUIIndexByNativeIndex(int nativeIndex) {
        if (mUItoNativeIndexMap != null) {
            return mUItoNativeIndexMap.keyAt(mUItoNativeIndexMap.indexOfValue(nativeIndex));
        } else {
            return nativeIndex;
        }
    }

    public void playNewDevice(int deviceType, int order) {
        playNewDeviceNative(mNativePointer, deviceType, order);
    }

    public int getDeviceVoiceCallMode(int index) {
        return getDeviceVoiceCallModeNative(mNativePointer, index);
    }

    private native int getDeviceVoiceCallModeNative(long windowControllerPointer, int index);

    public void setPlaybackType(int playbackType) {
        setPlaybackTypeNative(mNativePointer, playbackType);
    }

    private native void setPlaybackTypeNative(long windowControllerPointer, int playbackType);

    /**
     * Passes -1 as the notification interval when the caller gives none.
     */
    public void setAllowCellular(boolean allow) {
        setAllowCellularNative(mNativePointer, allow, -1);
    }

    public void setAllowCellular(boolean allow, long notifyIntervalInHour) {
        setAllowCellularNative(mNativePointer, allow, notifyIntervalInHour);
    }

    private native void setAllowCellularNative(long windowControllerPointer, boolean allow, long notifyIntervalInHour);

    public void setCellularUsageRemind(boolean bCellularUsageRemind) {
        setCellularUsageRemindNative(mNativePointer, bCellularUsageRemind);
    }

    private native void setCellularUsageRemindNative(long windowControllerPointer, boolean bCellularUsageRemind);

    private native void setForegroundNative(long winControllerPointer, int[] index, boolean foreground, long delayMillis);

    /**
     * Translates the UI indices before the native call. getForegroundWindowIndex and
     * getForegroundWindowNum return native values without converting them back.
     */
    public void setForeground(int[] index, boolean foreground, long delayMillis) {
        setForegroundNative(mNativePointer, getNativeIndexByUIIndex(index), foreground, delayMillis);
    }

    private native int getForegroundWindowIndexNative(long windowControllerPointer);

    public int getForegroundWindowIndex() {
        return getForegroundWindowIndexNative(mNativePointer);
    }

    private native int getForegroundWindowNumNative(long windowControllerPointer);

    public int getForegroundWindowNum() {
        return getForegroundWindowNumNative(mNativePointer);
    }

    private native void setSelectedWindowNative(long winControllerPointer, int index);

    public void setSelectedWindow(int index) {
        setSelectedWindowNative(mNativePointer, getNativeIndexByUIIndex(index));
    }

    private native int getSelectedWindowNative(long winControllerPointer);

    /**
     * Returns the native result without reverse translation, so once a map is in place it is in
     * native numbering even though setSelectedWindow takes a UI index.
     */
    public int getSelectedWindow() {
        return getSelectedWindowNative(mNativePointer);
    }

    private native void doOperationNative(long windowControllerPointer, int[] index, int operationID, int param1, int param2, long param3, long param4);

    /**
     * Shortest form: all three numeric parameters default to -1 and no buffer is attached.
     */
    public void doOperation(int[] index, int operationID) {
        doOperation(index, operationID, DO_OPERATION_PARAMETER_DEFAULT_VALUE, DO_OPERATION_PARAMETER_DEFAULT_VALUE, DO_OPERATION_PARAMETER_DEFAULT_VALUE, null);
    }

    public void doOperation(int[] index, int operationID, int param1, int param2, long param3) {
        doOperation(index, operationID, param1, param2, param3, null);
    }

    /**
     * Every command ends up here. The index array is translated to native numbering, and the
     * buffer is passed as its raw pointer, or as 0 when it is null.
     */
    public void doOperation(int[] index, int operationID, int param1, int param2, long param3, TPByteArrayJNI param4) {
        if (param4 != null) {
            doOperationNative(mNativePointer, getNativeIndexByUIIndex(index), operationID, param1, param2, param3, param4.getBufferPointer());
        } else {
            doOperationNative(mNativePointer, getNativeIndexByUIIndex(index), operationID, param1, param2, param3, 0);
        }
    }

    /**
     * Reads the sample rate using the native index, but hands the UI index to doOperation, which
     * translates it itself. The 16-byte block holds four ints: codec, rate, channels, bits. For a
     * 16000 Hz device it is 211, 16000, 1, 16; at any other rate the first int is 210 and the
     * second is the reported rate. Operation 138 carries the block.
     */
    public void startMicrophone(int UIIndex) {
        int sampleRate = getRequiredSampleRateForMicrophone(getNativeIndexByUIIndex(UIIndex));
        TPByteArrayJNI param = new TPByteArrayJNI(16);
        if (sampleRate == AUDIO_SAMPLE_RATE_16K) {
            param.putInt(PcmCodec.TP_AVCODEC_PCM_MULAW);
        } else {
            param.putInt(PcmCodec.TP_AVCODEC_PCM_ALAW);
        }
        param.putInt(sampleRate);
        param.putInt(1); //channels
        param.putInt(16); //bits_per_sample
        doOperation(new int[]{UIIndex}, 138, -1, -1, -1, param);

    }

    /**
     * Sends a double-touch gesture with its five arguments to the given window.
     */
    public void doubleTouch(int index, int arg0, int arg1, int arg2, int arg3, int arg4) {
        // Five 4-byte ints fill the 20-byte buffer in argument order; the buffer is sent as
        // operation 23 with the numeric parameters at -1.
        TPByteArrayJNI param = new TPByteArrayJNI(20);
        param.putInt(arg0);
        param.putInt(arg1);
        param.putInt(arg2);
        param.putInt(arg3);
        param.putInt(arg4);
        doOperation(new int[]{index}, 23, -1, -1, -1, param);
    }

    /**
     * Sends a single-touch gesture with its three arguments to the given window.
     */
    public void singleTouch(int index, int arg0, int arg1, int arg2) {
        // Three ints in a 12-byte buffer, sent as operation 22.
        TPByteArrayJNI param = new TPByteArrayJNI(12);
        param.putInt(arg0);
        param.putInt(arg1);
        param.putInt(arg2);
        doOperation(new int[]{index}, 22, -1, -1, -1, param);
    }

    /**
     * Sends a double click at the given coordinates to the given window.
     */
    public void doubleClick(int index, int arg0, int arg1) {
        // Two ints in an 8-byte buffer, sent as operation 24.
        TPByteArrayJNI param = new TPByteArrayJNI(8);
        param.putInt(arg0);
        param.putInt(arg1);
        doOperation(new int[]{index}, 24, -1, -1, -1, param);
    }

    /**
     * The display mode goes in param1 of operation 32, with no buffer attached.
     */
    public void setDisplayMode(int index, int displayMode) {
        doOperation(new int[]{index}, 32, displayMode, -1, -1);
    }

    public void setDisplayParams(int index, int displayType, TPByteArrayJNI argData) {
        // Copies argData behind a 4-byte length prefix, so the buffer is argData.size() + 4 bytes:
        // a 12-byte argData gives a 16-byte block that starts with the int 12. displayType travels
        // in param1 of operation 48. A null argData throws NullPointerException here.
        TPByteArrayJNI param = new TPByteArrayJNI(argData.size() + 4);
        param.putInt(argData.size());
        param.putObject(argData.getBufferPointer(), argData.size());
        doOperation(new int[]{index}, 48, displayType, -1, -1, param);
    }

    /**
     * All snapshot variants use operation 5 and differ only in the numbers they pass; this one
     * leaves every parameter at -1.
     */
    public void snapshotNormal(int index) {
        doOperation(new int[]{index}, 5);

    }

    /**
     * The int jpgpath is sent as param1, and param3 stays at -1.
     */
    public void snapshotNormal(int index, int jpgpath) {
        doOperation(new int[]{index}, 5, jpgpath, -1, -1);

    }

    /**
     * The preset, fisheye-preset, heat-map and setting snapshots put 1, 5, 3 and 4 into param3,
     * with param1 and param2 left at -1.
     */
    public void snapshotPreset(int index) {
        doOperation(new int[]{index}, 5, -1, -1, 1);
    }

    public void snapshotFishEyePreset(int index) {
        doOperation(new int[]{index}, 5, -1, -1, 5);
    }

    public void snapshotHeatMap(int index) {
        doOperation(new int[]{index}, 5, -1, -1, 3);
    }

    public void snapshotSetting(int index) {
        doOperation(new int[]{index}, 5, -1, -1, 4);
    }

    private native IPCAppBaseConstants.PlayerAllStatus getPlayerStatusNative(long winControllerPointer, int index, boolean needChannelOnly, boolean bMicrophoneCallback);

    /**
     * onStatusChange calls this with a UI index it has just derived, so that index goes from
     * native to UI and back to native before it reaches the native call.
     */
    public IPCAppBaseConstants.PlayerAllStatus getPlayerStatus(int UIIndex, boolean needChannelOnly, boolean bMicrophoneCallback) {
        return getPlayerStatusNative(mNativePointer, getNativeIndexByUIIndex(UIIndex), needChannelOnly, bMicrophoneCallback);
    }

    public boolean isLensMaskEnabled(int index) {
        return isLensMaskEnableNative(mNativePointer, getNativeIndexByUIIndex(index));
    }

    private native boolean isLensMaskEnableNative(long windowControllerPointer, int channel);

    private native static IPCAppBaseConstants.FinishReason getFinishReasonArgsNative(int finishState, int subState);

    /**
     * Two modes. Without a map, the local render components and the native windows are swapped
     * together, which keeps slot i matched to native window i. With a map, only the map entries
     * swap: {0→0, 1→1} becomes {0→1, 1→0}, so later calls for UI 0 reach native window 1, while
     * the render components and native state stay where they are.
     */
    public void switchWindow(int index1, int index2) {
        if (mUItoNativeIndexMap == null) {// change local RenderComponent array if setInitialUItoNativeIndexMap is not called
            RenderComponent temp = mRenderComponents[index1];
            mRenderComponents[index1] = mRenderComponents[index2];
            mRenderComponents[index2] = temp;
            switchWindowNative(mNativePointer, index1, index2);
        } else {
            // A missing index1 throws NullPointerException when its value is unboxed; a missing
            // index2 stores null under index1.
            int temp = mUItoNativeIndexMap.get(index1);
            mUItoNativeIndexMap.put(index1, mUItoNativeIndexMap.get(index2));
            mUItoNativeIndexMap.put(index2, temp);
        }
    }

    private native void switchWindowNative(long windowControllerPointer, int index1, int index2);

    private native long getMessageQueueToRenderComponent4RenderEngineNative(long windowControllerPointer, final int index, boolean isForMicrophone);

    private native long getMessageQueueFromRenderComponent4RenderEngineNative(long windowControllerPointer, final int index, boolean isForMicrophone);

    private native long getMessageQueueToRenderComponent4PlayerEngineNative(long windowControllerPointer, final int index, boolean isForMicrophone);

    private native long getMessageQueueFromRenderComponent4PlayerEngineNative(long windowControllerPointer, final int index, boolean isForMicrophone);

    /**
     * The four queue getters feed the create step of onOsExtraOperation, where a 0 from any of
     * them stops component creation.
     */
    private long getMessageQueueToRenderComponent4RenderEngine(int index, boolean isForMicrophone) {
        return getMessageQueueToRenderComponent4RenderEngineNative(mNativePointer, index, isForMicrophone);
    }

    private long getMessageQueueFromRenderComponent4RenderEngine(int index, boolean isForMicrophone) {
        return getMessageQueueFromRenderComponent4RenderEngineNative(mNativePointer, index, isForMicrophone);
    }

    private long getMessageQueueToRenderComponent4PlayerEngine(int index, boolean isForMicrophone) {
        return getMessageQueueToRenderComponent4PlayerEngineNative(mNativePointer, index, isForMicrophone);
    }

    private long getMessageQueueFromRenderComponent4PlayerEngine(int index, boolean isForMicrophone) {
        return getMessageQueueFromRenderComponent4PlayerEngineNative(mNativePointer, index, isForMicrophone);
    }

    private native void setRenderAdapterNative(long windowControllerPointer, int index, boolean isForMicrophone, long renderAdapterPointer);

    /**
     * Registers this object with native code first, then prepares the main-looper handler and 64
     * empty render-component slots. No listener is set here, so the listener-dependent parts of
     * the callbacks do nothing until setWindowControllerListener is called.
     */
    public WindowController(long windowControllerPointer) {
        mNativePointer = windowControllerPointer;
        initCallbacksNative(mNativePointer);

        mMainHandler = new Handler(Looper.getMainLooper());

        mMicrophoneRecorder = null;
        mMicrophoneRecorderCreateFailure = false;
        mRenderComponentForMicrophone = null;
        mRenderComponents = new RenderComponent[64];
    }

    public boolean isMicrophoneRecorderCreateFailure() {
        return mMicrophoneRecorderCreateFailure;
    }

    public void setWindowControllerListener(WindowControllerListener listener) {
        mWindowControllerListener = listener;
    }

    public WindowControllerListener getWindowControllerListener() {
        return mWindowControllerListener;
    }

    /**
     * Clears the listener only if the given one is still current, so an owner that has been
     * replaced by a newer listener cannot remove it.
     */
    public void clearWindowControllerListener(WindowControllerListener oldWindowControllerListener) {
        if (mWindowControllerListener == oldWindowControllerListener) {
            mWindowControllerListener = null;
        }
    }

    private native boolean isDeviceSupportMediaEncryptNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportManualAlarmNative(long windowControllerPointer, int index);
    
    private native boolean isDeviceSupportMotorNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportAudioNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportVADNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportPresetNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportSpeakerNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportMicrophoneNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportLensMaskNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportFishEyeNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportPlaybackScaleNative(long winContollerPointer, int index);

    private native boolean isDeviceSupportManualCalibrateNative(long windowControllerPointer, int index);

    private native long getFrameQueueForMicrophoneNative(long windowControllerPointer);

    private native Object getAudioInfoNative(long windowControllerPointer, final int index);

    private native int getRequiredSampleRateForMicrophoneNative(long windowControllerPointer, int index);

    private long getFrameQueueForMicrophone() {
        return getFrameQueueForMicrophoneNative(mNativePointer);
    }

    private TPAudioInfo getAudioInfo(int index) {
        return (TPAudioInfo) getAudioInfoNative(mNativePointer, index);
    }

    private int getRequiredSampleRateForMicrophone(int index) {
        return getRequiredSampleRateForMicrophoneNative(mNativePointer, index);
    }

    private native boolean isDeviceSupportHeatMapNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportPassengerFlowNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportMultiPointTourNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportScanTourNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportGreeterNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportPTZNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportZoomNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportCloudStorageNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportDownloadVideoNative(long windowControllerPointer, int index);

    private native boolean isFishEyeDeviceSupportTopModeNative(long windowControllerPointer, int index);

    private native boolean isFishEyeDeviceSupportWallModeNative(long windowControllerPointer, int index);

    private native List<Integer> getFishEyeDeviceTopDisplayModeNative(long windowControllerPointer, int index);

    private native List<Integer> getFishEyeDeviceWallDisplayModeNative(long windowControllerPointer, int index);

    /**
     * These capability queries, unlike the methods that take UI indices, pass the index to native
     * code untranslated, so once a map is installed they work in native numbering.
     */
    public boolean isDeviceSupportMediaEncrypt(int index) {
        return isDeviceSupportMediaEncryptNative(mNativePointer, index);
    }

    public boolean isDeviceSupportManualAlarm(int index) {
        return isDeviceSupportManualAlarmNative(mNativePointer, index);
    }
    
    public boolean isDeviceSupportMotor(int index) {
        return isDeviceSupportMotorNative(mNativePointer, index);
    }


    public boolean isDeviceSupportAudio(int index) {
        return isDeviceSupportAudioNative(mNativePointer, index);
    }

    public boolean isDeviceSupportVAD(int index) {
        return isDeviceSupportVADNative(mNativePointer, index);
    }

    public boolean isDeviceSupportPreset(int index) {
        return isDeviceSupportPresetNative(mNativePointer, index);
    }

    public boolean isDeviceSupportSpeaker(int index) {
        return isDeviceSupportSpeakerNative(mNativePointer, index);
    }

    public boolean isDeviceSupportMicrophone(int index) {
        return isDeviceSupportMicrophoneNative(mNativePointer, index);
    }

    public boolean isDeviceSupportLensMask(int index) {
        return isDeviceSupportLensMaskNative(mNativePointer, index);
    }

    public boolean isDeviceSupportFisheye(int index) {
        return isDeviceSupportFishEyeNative(mNativePointer, index);
    }

    public boolean isDeviceSupportPlaybackScale(int index) {
        return isDeviceSupportPlaybackScaleNative(mNativePointer, index);
    }

    public boolean isDeviceSupportManualCalibrate(int index) {
        return isDeviceSupportManualCalibrateNative(mNativePointer, index);
    }

    public boolean isDeviceSupportPassengerFlow(int index) {
        return isDeviceSupportPassengerFlowNative(mNativePointer, index);
    }

    public boolean isDeviceSupportHeatMap(int index) {
        return isDeviceSupportHeatMapNative(mNativePointer, index);
    }

    public boolean isDeviceSupportScanTour(int index) {
        return isDeviceSupportScanTourNative(mNativePointer, index);
    }

    public boolean isDeviceSupportMultiPointTour(int index) {
        return isDeviceSupportMultiPointTourNative(mNativePointer, index);
    }

    public boolean isDeviceSupportGreeter(int index) {
        return isDeviceSupportGreeterNative(mNativePointer, index);
    }

    public boolean isDeviceSupportPTZ(int index) {
        return isDeviceSupportPTZNative(mNativePointer, index);
    }

    public boolean isDeviceSupportZoom(int index) {
        return isDeviceSupportZoomNative(mNativePointer, index);
    }

    public boolean isDeviceSupportCloudStorage(int index) {
        return isDeviceSupportCloudStorageNative(mNativePointer, index);
    }

    public boolean isDeviceSupportDownloadVideo(int index) {
        return isDeviceSupportDownloadVideoNative(mNativePointer, index);
    }

    public boolean isFishEyeDeviceSupportTopMode(int index) {
        return isFishEyeDeviceSupportTopModeNative(mNativePointer, index);
    }

    public boolean isFishEyeDeviceSupportWallMode(int index) {
        return isFishEyeDeviceSupportWallModeNative(mNativePointer, index);
    }

    public List<Integer> getFishEyeDeviceTopDisplayMode(int index) {
        return getFishEyeDeviceTopDisplayModeNative(mNativePointer, index);
    }

    public List<Integer> getFishEyeDeviceWallDisplayMode(int index) {
        return getFishEyeDeviceWallDisplayModeNative(mNativePointer, index);
    }

    private native int getDeviceTypeNative(long windowControllerPointer, int index);

    /**
     * One of the few getters that translates the index from UI numbering first.
     */
    public int getDeviceType(int index) {
        return getDeviceTypeNative(mNativePointer, getNativeIndexByUIIndex(index));
    }

    private native int getValidDeviceIndexInDeviceListNative(long windowControllerPointer, int index);

    /**
     * The index goes to native code untranslated.
     */
    public int getValidDeviceIndexInDeviceList(int index) {
        return getValidDeviceIndexInDeviceListNative(mNativePointer, index);
    }

    private native int getProgramIdNative(long windowControllerPointer, int index);

    private native int getPlayModeNative(long windowControllerPointer);

    /**
     * Read from native code on every call; onProgramAdd and onOsExtraOperation may call it several
     * times during one callback.
     */
    private int getPlayMode() {
        return getPlayModeNative(mNativePointer);
    }

    private int getProgramId(int index) {
        return getProgramIdNative(mNativePointer, index);
    }

    private native int getValidDeviceNumNative(long windowControllerPointer);

    private native long getDeviceIdNative(long windowControllerPointer, int index);

    private native int getChannelIdNative(long windowControllerPointer, int index);

    private native String getDeviceNameNative(long windowControllerPointer, int index);

    private native boolean isWindowOccupiedNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportShareNative(long windowControllerPointer, int index);

    private native boolean isDeviceSupportPlaybackNative(long windowControllerPointer, int index);

    private native boolean isDeviceHasPlayBackPermissionNative(long windowControllerPointer, int index);

    private native boolean isSharedDeviceNative(long windowControllerPointer, int index);

    private native String getDeviceAliasNative(long windowControllerPointer, int index);

    private native long getDataReceivedNative(long windowControllerPointer);

    private native double getDataReceivedSpeedNative(long windowControllerPointer);

    private native void clearDataReceivedRecordNative(long windowControllerPointer);

    public int getValidDeviceNum() {
        return getValidDeviceNumNative(mNativePointer);
    }

    public long getDeviceId(int index) {
        return getDeviceIdNative(mNativePointer, index);
    }

    public int getChannelId(int index) {
        return getChannelIdNative(mNativePointer, index);
    }

    public String getDeviceName(int index) {
        return getDeviceNameNative(mNativePointer, index);
    }

    public String getDeviceAlias(int index) {
        return getDeviceAliasNative(mNativePointer, index);
    }

    public boolean isWindowOccupied(int index) {
        return isWindowOccupiedNative(mNativePointer, index);
    }

    public boolean isDeviceSupportShare(int index) {
        return isDeviceSupportShareNative(mNativePointer, index);
    }

    public boolean isDeviceSupportPlayback(int index) {
        return isDeviceSupportPlaybackNative(mNativePointer, index);
    }

    //当前设备有无回放权限
    public boolean isDeviceHasPlayBackPermission(int index){
        return isDeviceHasPlayBackPermissionNative(mNativePointer, index);
    }

    public boolean isSharedDevice(int index) {
        return isSharedDeviceNative(mNativePointer, index);
    }

    public long getDataReceived() {
        return getDataReceivedNative(mNativePointer);
    }

    public double getDataReceivedSpeed() {
        return getDataReceivedSpeedNative(mNativePointer);
    }

    public void clearDataReceivedRecord() {
        clearDataReceivedRecordNative(mNativePointer);
    }

    private native void deInitNative(long windowControllerPointer);

    /**
     * Only native code is informed; the render components, microphone recorder and listener held
     * here are left as they are, and mNativePointer keeps its value.
     */
    public void deInit() {
        deInitNative(mNativePointer);
    }

    private native void setPlaybackEventTypeNative(long windowControllerPtr, int[] eventTypes, int length);

    /**
     * The array and its length are passed to native code as separate arguments.
     */
    public void setPlaybackEventType(int[] eventTypes, int length) {
        setPlaybackEventTypeNative(mNativePointer, eventTypes, length);
    }

    private native int[] getPlaybackEventTypeNative(long windowControllerPtr);

    public int[] getPlaybackEventType() {
        return getPlaybackEventTypeNative(mNativePointer);
    }

    private native List<PlaybackSearchVideoItemInfo> getSearchVideoResultNative(long windowControllerPointer);

    public List<PlaybackSearchVideoItemInfo> getSearchVideoResult() {
        return getSearchVideoResultNative(mNativePointer);
    }

    /**
     * The native indices are converted inside the posted runnable, so the conversion uses the map
     * as it stands when the main thread runs, not as it stood when the callback arrived.
     */
    private void onConfirmNetwork(final int callbackReason, final int[] index, final long param) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWindowControllerListener != null) {
                    mWindowControllerListener.onConfirmNetwork(callbackReason, getUIIndexByNativeIndex(index), param);
                }
            }
        });
    }

    /**
     * Notifies the listener of a newly added program on whichever window holds the render component,
     * whether that window is visible or not.
     **/
    @Override
    public void onProgramAdd(final TPVideoView tpVideoView, final int program, final RenderComponent renderComponent) {
        // Runs the search on the main thread after posting it, and matches the RenderComponent by
        // identity against mRenderComponents.
        Logger.debug(TAG, "onProgramAdd");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWindowControllerListener != null) {
                    boolean occupied = false;
                    int index = -1;
                    for (int loop = 0; loop < mRenderComponents.length; loop++) {
                        // && binds tighter than ||, so a slot matches when it holds this component
                        // and either the mode is preview, or the mode is playback and that slot's
                        // program id equals program. In playback several slots can share one
                        // component, so the program id picks the right slot. The first match wins,
                        // and in NONE mode nothing matches.
                        if (mRenderComponents[loop] == renderComponent && (getPlayMode() == TPPLAYER_PARAM_PLAYMODE_PREVIEW || getPlayMode() == TPPLAYER_PARAM_PLAYMODE_PLAYBACK && getProgramId(loop) == program)) {
                            occupied = true;
                            index = loop;
                            break;
                        }
                    }

                    // If no slot matched, the listener hears nothing about the new program.
                    if (occupied) {
                        mWindowControllerListener.onProgramAdd(getUIIndexByNativeIndex(index), tpVideoView);
                    }
                } else {
                    Logger.debug(TAG, "WindowControllerListener is null when onProgramAdd");
                }
            }
        });
    }

    /**
     * param0 reaches the listener as its index argument without UI translation, unlike the other
     * callbacks.
     */
    private void onExtraInfo(final int extraCode, final int param0, final long param1, final double param2) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWindowControllerListener != null) {
                    mWindowControllerListener.onExtraInfo(extraCode, param0, param1, param2);
                }
            }
        });
    }

    // Only when onStatusChange is for microphone operation, bMicrophoneCallback is true.
    private void onStatusChange(final int[] index, final int[] statusChangeDevice, final boolean bMicrophoneCallback) {
        // index and statusChangeDevice are read in pairs, so statusChangeDevice must be at least
        // as long as index. The recorder work below runs on the calling thread; only the listener
        // call is posted.
        int length = index.length;

        for (int loop = 0; loop < length; loop++) {
            final int UIIndex = getUIIndexByNativeIndex(index[loop]);
            final int fStatusChangeDevice = statusChangeDevice[loop];
            // The status is captured now, not when the runnable runs, so the listener sees the
            // state as of this callback.
            final IPCAppBaseConstants.PlayerAllStatus playerAllStatus = getPlayerStatus(UIIndex, true, bMicrophoneCallback);
            // Occupancy is queried with the native index directly.
            final boolean isWindowOccupied = isWindowOccupied(index[loop]);

            // If microphone callback message is a PCM audio record opened message, maybe need create an audio recorder object.
            if (bMicrophoneCallback && isWindowOccupied) {
                mMicrophoneRecorderCreateFailure = false;
                // Acts only when the bit with value 2 is set in statusChangeModule: a module mask
                // of 3 or 6 passes, while 1 or 4 does not.
                if ((playerAllStatus.statusChangeModule & 2) > 0) {
                    switch (playerAllStatus.channelStatus) {
                        // On channel status 2, any running recorder is stopped and replaced, so a
                        // repeated status 2 restarts recording with a freshly read sample rate and
                        // frame queue.
                        case 2:
                            Logger.debug(TAG, "microphone playing");
                            try {
                                if(mMicrophoneRecorder != null) {
                                    mMicrophoneRecorder.stop();
                                    mMicrophoneRecorder = null;
                                }
                                if (mMicrophoneRecorder == null) {
                                    int sampleRate = getRequiredSampleRateForMicrophone(index[loop]);
                                    // Wraps the native microphone frame queue and starts recording
                                    // at the device's required rate. An exception from create or
                                    // start leaves no recorder and sets the failure flag.
                                    mMicrophoneRecorder = BusinessShareMealDataSource.create(new JNITPAVFrameQueue(getFrameQueueForMicrophone()), sampleRate);
                                    mMicrophoneRecorder.start();
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, "Failed to create audio recorder");
                                mMicrophoneRecorder = null;
                                mMicrophoneRecorderCreateFailure = true;
                            }
                            break;

                        // Any other channel status stops and drops the recorder; if none exists,
                        // nothing happens.
                        default:
                            Logger.debug(TAG, "microphone channel status: " + playerAllStatus.channelStatus);
                            if (mMicrophoneRecorder != null) {
                                mMicrophoneRecorder.stop();
                                mMicrophoneRecorder = null;
                            }
                            break;
                    }
                }
            }

            // One runnable is posted per index, in array order, so the listener receives the
            // updates in that order.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWindowControllerListener != null) {
                        mWindowControllerListener.onStatusChange(UIIndex, fStatusChangeDevice, isWindowOccupied, playerAllStatus, bMicrophoneCallback);
                    }
                }
            });
        }

    }

    /**
     * Runs on the calling thread, not the main looper. It needs the listener up front because
     * building a component takes the listener's Context.
     */
    private void onOsExtraOperation(final int[] index, final int[] deviceIndex, final int operationCode, boolean isForMicrophone) {
        if (mWindowControllerListener == null) {
            Logger.debug(TAG, "WindowControllerListener is null when onOsExtraOperation");
            return;
        }

        Logger.debug(TAG, "onOsExtraOperation, OperationCode = " + operationCode + ", index.length = " + index.length);

        int numOfIndex = index.length;
        // An empty index array does nothing beyond the log line above.
        if (numOfIndex <= 0) {
            return;
        }

        for (int loop0 = 0; loop0 < index.length; loop0++) {
            Logger.debug(TAG, "index[" + loop0 + "] = " + index[loop0]);
        }
        switch (operationCode) {
            case OS_EXTRA_OPER_ID_CREATE_RC: {
                for (int loop = 0; loop < index.length; loop++) {
                    long messageQueueToRenderComponentPointer4RenderEngine = getMessageQueueToRenderComponent4RenderEngine(index[loop], isForMicrophone);
                    long messageQueueFromRenderComponentPointer4RenderEngine = getMessageQueueFromRenderComponent4RenderEngine(index[loop], isForMicrophone);
                    long messageQueueToRenderComponentPointer4PlayerEngine = getMessageQueueToRenderComponent4PlayerEngine(index[loop], isForMicrophone);
                    long messageQueueFromRenderComponentPointer4PlayerEngine = getMessageQueueFromRenderComponent4PlayerEngine(index[loop], isForMicrophone);
                    // All four queues must be non-zero. If any is 0, the break leaves the whole
                    // loop, so later indices in the same call get no component either.
                    if (messageQueueToRenderComponentPointer4RenderEngine == 0 || messageQueueFromRenderComponentPointer4RenderEngine == 0 ||
                            messageQueueToRenderComponentPointer4PlayerEngine == 0 || messageQueueFromRenderComponentPointer4PlayerEngine == 0) {

                        Logger.debug(TAG, "create RC failed because of invalid queue pointer!");
                        break;
                    }

                    // Each component gets four queue wrappers, this object as its program-change
                    // listener, and the listener's Context.
                    RenderComponent renderComponent = new RenderComponent(
                            new TPMessageQueueJNI(messageQueueToRenderComponentPointer4RenderEngine),
                            new TPMessageQueueJNI(messageQueueFromRenderComponentPointer4RenderEngine),
                            new TPMessageQueueJNI(messageQueueToRenderComponentPointer4PlayerEngine),
                            new TPMessageQueueJNI(messageQueueFromRenderComponentPointer4PlayerEngine),
                            this,
                            mWindowControllerListener.onGetContext()
                    );
                    // The adapter is registered with native code before the component's thread
                    // starts.
                    setRenderAdapterNative(mNativePointer, index[loop], isForMicrophone, renderComponent.getRenderAdapter());
                    renderComponent.startThread();
                    // Microphone components share one field, so when several indices are given
                    // only the last one created stays referenced.
                    if (isForMicrophone) {
                        Logger.debug(TAG, "microphone: create RC for index: " + index[loop]);
                        mRenderComponentForMicrophone = renderComponent;
                    } else {
                        // In any mode but preview, the single component just built is stored in
                        // every listed slot and the loop ends: indices [2, 3] both point to one
                        // component created for index 2.
                        if (getPlayMode() != TPPLAYER_PARAM_PLAYMODE_PREVIEW) {
                            // In playback one render component serves all given windows.
                            for (int loop0 : index) {
                                Logger.debug(TAG, "playback: create RC for index: " + loop0);
                                mRenderComponents[loop0] = renderComponent;
                            }
                            break;
                        } else {
                            Logger.debug(TAG, "preview: create RC for index: " + index[loop]);
                            // Preview gives each listed index its own component.
                            mRenderComponents[index[loop]] = renderComponent;
                        }
                    }
                }
                break;
            }

            case OS_EXTRA_OPER_ID_DELETE_RC: {
                for (int loop = 0; loop < index.length; loop++) {
                    // The microphone component is released on the first pass; later passes find
                    // the field null.
                    if (isForMicrophone) {
                        if (mRenderComponentForMicrophone != null) {
                            mRenderComponentForMicrophone.release();
                            Logger.debug(TAG, "microphone: release RC for index: " + index[loop]);
                            mRenderComponentForMicrophone = null;
                            Logger.debug(TAG, "microphone: set RC be null for index: " + index[loop]);
                        }
                    } else {
                        // Outside preview, the component in the first listed slot is released
                        // once, then every listed slot is cleared and the loop stops, matching the
                        // way create shared one component across them.
                        if (mRenderComponents[index[loop]] != null && getPlayMode() != TPPLAYER_PARAM_PLAYMODE_PREVIEW) {
                            Logger.debug(TAG, "release RC");
                            mRenderComponents[index[loop]].release();
                        }
                        if (getPlayMode() != TPPLAYER_PARAM_PLAYMODE_PREVIEW) {
                            for (int loop0 : index) {
                                Logger.debug(TAG, "playback: set RC be null for index: " + loop0);
                                mRenderComponents[loop0] = null;
                            }
                            break;
                        } else {
                            // In preview, the component's display parameters for the window's
                            // current program are first written to the database through native
                            // code, then the component is released; the slot is cleared even if it
                            // was already empty.
                            if (mRenderComponents[index[loop]] != null) {
                                int programId = getProgramId(index[loop]);
                                TPByteArrayJNI byteArrayJNI = mRenderComponents[index[loop]].getDisplayParams(programId);
                                if (byteArrayJNI != null) {
                                    writeDisplayParamToDatabase(mNativePointer, byteArrayJNI.getBufferPointer(), byteArrayJNI.size(), index[loop]);
                                }
                                Logger.debug(TAG, "release RC");
                                mRenderComponents[index[loop]].release();
                            }
                            Logger.debug(TAG, "preview: set RC be null for index: " + index[loop]);
                            mRenderComponents[index[loop]] = null;
                        }
                    }
                }
                break;
            }

            case OS_EXTRA_OPER_ID_UPDATE_RC: {
                for (int loop = 0; loop < index.length; loop++) {
                    // Re-registers each existing component's adapter with native code without
                    // rebuilding it, and skips empty slots. The per-window array is read whatever
                    // the value of isForMicrophone.
                    if (mRenderComponents[index[loop]] != null) {
                        setRenderAdapterNative(mNativePointer, index[loop], isForMicrophone, mRenderComponents[index[loop]].getRenderAdapter());
                        Logger.info(TAG, "update render adapter, index:" + index[loop]);
                    }
                }
            }
        }
    }

    /**
     * Takes the raw buffer address and its length, together with the native window index the
     * parameters belong to.
     */
    private native void writeDisplayParamToDatabase(long windowControllerPointer, long displaying, int len, int index);

}
