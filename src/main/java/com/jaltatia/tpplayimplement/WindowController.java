/*
 * Wraps a native multi-window player controller that is reached through a long handle. The
 * constructor obtains the handle from initNative, most public methods forward to a matching native
 * method only while the handle differs from INVALID_POINTER and otherwise return a fixed default,
 * and deInit releases the handle and marks it invalid, so calls after it do nothing. An optional
 * SparseArray maps UI window indices to native ones: some methods translate through it, and while
 * it is set switchWindow swaps its entries instead of calling native. In the other direction, the
 * callback methods turn a native player handle or window index into a UI index where they map,
 * then post listener calls to the main thread through a Handler. The listener field is read both
 * inside those posted runnables and directly on the calling thread.
 */
package com.jaltatia.tpplayimplement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPAudioRecorder;
import com.jaltatia.media.TPAudioRecorderV2;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;

public class WindowController {

    public static final String TAG = WindowController.class.getSimpleName();

    /* native 对象无效(未初始化或已释放)时的指针值 */
    private static final long INVALID_POINTER = -1L;

    /**
     * Filler for parameters a caller leaves out. The short doOperation overload passes it for
     * param1, param2 and param3, and startSpeech, stopSpeech and stopMicrophone pass it as
     * factoryModel.
     */
    public static final int DO_OPERATION_PARAMETER_DEFAULT_VALUE = -1;

    public static final int AUDIO_SAMPLE_RATE_16K = 16000;
    public static final int AUDIO_SAMPLE_RATE_8K = 8000;
    public static final int AUDIO_DEFAULT_CHANNELS = 1;
    public static final int AUDIO_DEFAULT_BITS_PER_SAMPLE = 16;

    public static final int OS_EXTRA_OPER_ID_CREATE_RC = 1;
    public static final int OS_EXTRA_OPER_ID_DELETE_RC = 2;
    public static final int OS_EXTRA_OPER_ID_UPDATE_RC = 3;

    public static final int TPPLAYER_PARAM_PLAYMODE_NONE = 0;
    public static final int TPPLAYER_PARAM_PLAYMODE_PREVIEW = 1;
    public static final int TPPLAYER_PARAM_PLAYMODE_PLAYBACK = 2;

    /**
     * Handle returned by initNative. Every native call in this class takes it as its first
     * argument, and deInit sets it back to INVALID_POINTER. Each wrapper compares it first, so no
     * native method receives an invalid handle.
     */
    private long mNativePointer;
    private WindowControllerListener mWindowControllerListener;
    private TPAudioRecorder mMicrophoneRecorder;
    private boolean mMicrophoneRecorderCreateFailure;
    /**
     * Bound to the main looper, so the runnables posted by the callbacks below run on the main
     * thread whichever thread native code calls them from.
     */
    private final Handler mMainHandler;
    /**
     * Keys are UI window indices and values are native indices. Null means identity: each lookup
     * helper then returns its input unchanged.
     */
    private SparseArray<Integer> mUItoNativeIndexMap;


    /**
     * The value initNative returns is stored as is. If it equals INVALID_POINTER, every guarded
     * method becomes a no-op that returns its default.
     */
    public WindowController(long pointer) {
        mNativePointer = initNative(pointer);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void setWindowControllerListener(WindowControllerListener listener) {
        mWindowControllerListener = listener;
    }
    public WindowControllerListener getWindowControllerListener() {return mWindowControllerListener;}
    /**
     * Clears only when the given instance is the current one, so a caller whose listener was
     * already replaced cannot remove its successor.
     */
    public void clearWindowControllerListener(WindowControllerListener listener) {
        if (mWindowControllerListener == listener) {
            mWindowControllerListener = null;
        }
    }

    /**
     * Stores the caller's SparseArray by reference, not a copy. switchWindow later calls put on
     * it, so the caller sees those swaps in its own array. Passing null turns the mapping back
     * into identity.
     */
    public void setInitialUItoNativeIndexMap(SparseArray<Integer> indexMap) {
        mUItoNativeIndexMap = indexMap;
    }
    /**
     * Precondition: with a map set, uiIndex must be a key. SparseArray.get returns null for a
     * missing key, and unboxing that null to int throws NullPointerException.
     */
    private int getNativeIndexByUIIndex(int uiIndex) {
        if (mUItoNativeIndexMap == null) {
            return uiIndex;
        }
        return mUItoNativeIndexMap.get(uiIndex);
    }

    /**
     * With a map, builds a new array and leaves the input untouched. Without one, it returns the
     * very same array. Example: map {0→2, 1→0} and input [1, 0] give [0, 2].
     */
    private int[] getNativeIndexByUIIndex(int[] uiIndexArray) {
        if (mUItoNativeIndexMap == null) {
            return uiIndexArray;
        }
        int[] nativeIndexArray = new int[uiIndexArray.length];
        for (int i = 0; i < uiIndexArray.length; i++) {
            nativeIndexArray[i] = mUItoNativeIndexMap.get(uiIndexArray[i]);
        }
        return nativeIndexArray;
    }

    /**
     * Reverse lookup. indexOfValue finds the storage position of the value and keyAt turns that
     * position back into a key. Positions follow key order, not key value. Example: map {0→3, 1→2}
     * and native 2 give position 1, so keyAt(1) returns UI index 1. If two keys share a native
     * index, the first in key order wins.
     */
    private int getUIIndexByNativeIndex(int nativeIndex) {
        if (mUItoNativeIndexMap == null) {
            return nativeIndex;
        }
        return mUItoNativeIndexMap.keyAt(mUItoNativeIndexMap.indexOfValue(nativeIndex));
    }

    /**
     * The result has as many entries as the smaller of the map size and the input length, so extra
     * inputs are dropped. Example: a 4-entry map and 6 native indices give a 4-element array built
     * from the first 4 inputs.
     */
    private int[] getUIIndexByNativeIndex(int[] nativeIndexArray) {
        if (mUItoNativeIndexMap == null) {
            return nativeIndexArray;
        }
        int uiIndexArraySize = Math.min(mUItoNativeIndexMap.size(), nativeIndexArray.length);
        int[] uiIndexArray = new int[uiIndexArraySize];
        for (int i = 0; i < uiIndexArraySize; i++) {
            uiIndexArray[i] = mUItoNativeIndexMap.keyAt(mUItoNativeIndexMap.indexOfValue(nativeIndexArray[i]));
        }
        return uiIndexArray;
    }

    /**
     * Translates the UI index to a native one before sending it.
     */
    public void setSelectedWindow(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            setSelectedWindowNative(mNativePointer, getNativeIndexByUIIndex(windowIndex));
        }
    }

    /**
     * The value comes straight from native and is not translated back through the map. It is 0
     * when there is no handle.
     */
    public int getSelectedWindow() {
        if (mNativePointer != INVALID_POINTER) {
            return getSelectedWindowNative(mNativePointer);
        }
        return 0;
    }

    /**
     * The index array goes to native as given, without the map. The same holds for pause, resume,
     * play, forcePlay, stop, destroy, setFakeSilent, snapshot, startRecord, stopRecord and
     * changeQuality.
     */
    public void setSpeed(int[] windowIndexArray, int srcID, int speed) {
        if (mNativePointer != INVALID_POINTER) {
            setSpeedNative(mNativePointer, windowIndexArray, srcID, speed);
        }
    }

    /**
     * Same as the next overload with isApplySubTextureCallback fixed to true. Returns native's
     * result, or -1 when there is no handle.
     */
    public int updateSingleWindowConfig(int windowIndex, int configParams, String[] strUrlArray, int[] urlTypeArray, String[] keyArray, int[] urlCategoryArray, boolean[] useHWDecoderArray, long surfaceTextureID, int surfaceTextureWidth) {
        if (mNativePointer != INVALID_POINTER) {
            return updateSingleWindowConfigNative(mNativePointer, windowIndex, configParams, strUrlArray, urlTypeArray, keyArray, urlCategoryArray, useHWDecoderArray, surfaceTextureID, surfaceTextureWidth, true);
        }
        return -1;
    }

    public int updateSingleWindowConfig(int windowIndex, int configParams, String[] strUrlArray, int[] urlTypeArray, String[] keyArray, int[] urlCategoryArray, boolean[] useHWDecoderArray, long surfaceTextureID, int surfaceTextureWidth, boolean isApplySubTextureCallback) {
        if (mNativePointer != INVALID_POINTER) {
            return updateSingleWindowConfigNative(mNativePointer, windowIndex, configParams, strUrlArray, urlTypeArray, keyArray, urlCategoryArray, useHWDecoderArray, surfaceTextureID, surfaceTextureWidth, isApplySubTextureCallback);
        }
        return -1;
    }

    /**
     * Returns native's result, or -1 when there is no handle. windowNumber and windowIndexArray go
     * to native unchanged.
     */
    public int updateMultiWindowConfig(int windowNumber, int[] windowIndexArray, String[] strUrlArray, int[] urlTypeArray, String[] keyArray, int[] urlCategoryArray, boolean[] useHWDecoderArray, long surfaceTextureID, int surfaceTextureWidth) {
        if (mNativePointer != INVALID_POINTER) {
            return updateMultiWindowConfigNative(mNativePointer, windowNumber, windowIndexArray, strUrlArray, urlTypeArray, keyArray, urlCategoryArray, useHWDecoderArray, surfaceTextureID, surfaceTextureWidth);
        }
        return -1;
    }

    public void pause(int[] windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            pauseNative(mNativePointer, windowIndex);
        }
    }

    public void resume(int[] windowIndex){
        if (mNativePointer != INVALID_POINTER) {
            resumeNative(mNativePointer, windowIndex);
        }
    }

    /**
     * All four play variants share playNative. The play methods pass force false and forcePlay
     * passes true. The overloads that take no timeout pass -1L in its place.
     */
    public void play(int[] windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            playNative(mNativePointer, windowIndex, -1L, false);
        }
    }

    public void play(int[] windowIndex, long timeoutInMS) {
        if (mNativePointer != INVALID_POINTER) {
            playNative(mNativePointer, windowIndex, timeoutInMS, false);
        }
    }

    public void forcePlay(int[] windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            playNative(mNativePointer, windowIndex, -1L, true);
        }
    }

    public void forcePlay(int[] windowIndex, long timeoutInMS) {
        if (mNativePointer != INVALID_POINTER) {
            playNative(mNativePointer, windowIndex, timeoutInMS, true);
        }
    }

    public void stop(int[] windowIndex, int destroyType) {
        if (mNativePointer != INVALID_POINTER) {
            stopNative(mNativePointer, windowIndex, destroyType);
        }
    }

    /**
     * Same as stop(windowIndex, destroyType) with destroyType 0.
     */
    public void stop(int[] windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            stopNative(mNativePointer, windowIndex, 0);
        }
    }

    public void destroy(int[] index) {
        if (mNativePointer != INVALID_POINTER) {
            destroyNative(mNativePointer, index);
        }
    }

    public void setFakeSilent(int[] windowIndex, boolean isFakeSilent) {
        if (mNativePointer != INVALID_POINTER) {
            setFakeSilentNative(mNativePointer, windowIndex, isFakeSilent);
        }
    }

    /**
     * Without a map, asks native to switch the two windows. With a map, nothing reaches native and
     * only the two map entries trade values.
     */
    public void switchWindow(int srcIndex, int dstIndex) {
        if (mUItoNativeIndexMap == null) {
            if (mNativePointer != INVALID_POINTER) {
                switchWindowNative(mNativePointer, srcIndex, dstIndex);
            }
        } else {
            // 存在UI与native索引映射时仅交换映射关系
            int srcNativeIndex = getNativeIndexByUIIndex(srcIndex);
            int dstNativeIndex = getNativeIndexByUIIndex(dstIndex);
            // Both native indices are read before either put. Writing srcIndex first would
            // overwrite the value that dstIndex must receive. Example: map {0→2, 1→5} and
            // switchWindow(0, 1) leave {0→5, 1→2}.
            mUItoNativeIndexMap.put(srcIndex, dstNativeIndex);
            mUItoNativeIndexMap.put(dstIndex, srcNativeIndex);
        }
    }

    /**
     * Sends flag 0 for the given windows. The single-window variants below wrap their index in a
     * one-element array and pass their own fixed flag, which snapshot forwards unchanged.
     */
    public void snapshotNormal(int[] windowIndex) {
        snapshot(windowIndex, 0);
    }

    public void snapshotHeatMap(int windowIndex) {
        snapshot(new int[] {windowIndex}, 5);
    }

    public void snapshotSetting(int windowIndex) {
        snapshot(new int[] {windowIndex}, 6);
    }

    public void snapshotFishEyePreset(int windowIndex) {
        snapshot(new int[] {windowIndex}, 7);
    }

    public void snapshotPreset(int windowIndex) {
        snapshot(new int[] {windowIndex}, 3);
    }

    /**
     * windowIndex and snapshotFlag go to native without translation through the map.
     */
    public void snapshot(int[] windowIndex,int snapshotFlag) {
        if (mNativePointer != INVALID_POINTER) {
            snapshotNative(mNativePointer, windowIndex, snapshotFlag);
        }
    }

    public void startRecord(int[] windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            startRecordNative(mNativePointer, windowIndex);
        }
    }

    public void stopRecord(int[] windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            stopRecordNative(mNativePointer, windowIndex);
        }
    }

    /**
     * Returns native's result. Without a handle it returns the fixed code -600801 instead of -1
     * like the config methods.
     */
    public int setAllowPlay(int index, boolean isAllowPlay) {
        if (mNativePointer != INVALID_POINTER) {
            return setAllowPlayNative(mNativePointer, index, isAllowPlay);
        } else {
            return -600801;
        }
    }

    public void setDecodeMode(int decodeType) {
        if (mNativePointer != INVALID_POINTER) {
            setDecodeModeNative(mNativePointer, decodeType);
        }
    }

    /*
     * The older preview's calls that have no other live form (ipc.ui.preview.PreviewActivity): the
     * window operations by native operation number, the capability checks of a window's device
     * that its DeviceBean doesn't carry, the lens-mask state, the count of windows with a device and
     * the older single-window config by device ids. Like the older controller, the checks take the
     * index as given; doOperation and isLensMaskEnabled map UI indices to native ones.
     */
    public void doOperation(int[] windowIndex, int operationID) {
        // Sends -1 for all three numeric parameters and no buffer.
        doOperation(windowIndex, operationID, DO_OPERATION_PARAMETER_DEFAULT_VALUE, DO_OPERATION_PARAMETER_DEFAULT_VALUE, DO_OPERATION_PARAMETER_DEFAULT_VALUE, null);
    }

    public void doOperation(int[] windowIndex, int operationID, int param1, int param2, long param3) {
        doOperation(windowIndex, operationID, param1, param2, param3, null);
    }

    public void doOperation(int[] windowIndex, int operationID, int param1, int param2, long param3, TPByteArrayJNI param4) {
        if (mNativePointer != INVALID_POINTER) {
            // Only the window indices are translated through the map, and param1 to param3 pass
            // through unchanged. A null buffer is sent as address 0; otherwise native receives the
            // address from getBufferPointer.
            doOperationNative(mNativePointer, getNativeIndexByUIIndex(windowIndex), operationID, param1, param2, param3, param4 != null ? param4.getBufferPointer() : 0);
        }
    }

    /** The buffer is a 4-byte length followed by argData's bytes (operation 48). */
    public void setDisplayParams(int windowIndex, int displayType, TPByteArrayJNI argData) {
        // Example: a 10-byte argData gives a 14-byte buffer holding the int 10 followed by the 10
        // bytes. A null argData throws NullPointerException here, before anything reaches native.
        TPByteArrayJNI param = new TPByteArrayJNI(argData.size() + 4);
        param.putInt(argData.size());
        param.putObject(argData.getBufferPointer(), argData.size());
        // displayType travels in param1 and -1 fills param2 and param3. doOperation then maps
        // windowIndex to its native index.
        doOperation(new int[]{windowIndex}, 48, displayType, -1, -1, param);
    }

    /**
     * Overload chosen by parameter types: it identifies windows by device ids rather than URLs.
     * Returns native's result, or -1 when there is no handle.
     */
    public int updateSingleWindowConfig(int windowNum, int audioIndex, long[] deviceID, int[] channelID, int[] deviceType, long videoFrameFilter, int deinitType, int displayMode, boolean reset) {
        if (mNativePointer != INVALID_POINTER) {
            return updateSingleWindowConfigByIdNative(mNativePointer, windowNum, audioIndex, deviceID, channelID, deviceType, videoFrameFilter, deinitType, displayMode, reset);
        }
        return -1;
    }

    /**
     * Returns 0 when there is no handle, the same as a controller with no valid devices.
     */
    public int getValidDeviceNum() {
        if (mNativePointer != INVALID_POINTER) {
            return getValidDeviceNumNative(mNativePointer);
        }
        return 0;
    }

    public boolean isLensMaskEnabled(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return isLensMaskEnableNative(mNativePointer, getNativeIndexByUIIndex(windowIndex));
        }
        return false;
    }

    /**
     * A false from this check or any of the capability checks below covers two cases: native said
     * no, or there is no handle.
     */
    public boolean isDeviceHasPlayBackPermission(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return isDeviceHasPlayBackPermissionNative(mNativePointer, windowIndex);
        }
        return false;
    }

    public boolean isDeviceSupportManualAlarm(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return isDeviceSupportManualAlarmNative(mNativePointer, windowIndex);
        }
        return false;
    }

    public boolean isDeviceSupportVAD(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return isDeviceSupportVADNative(mNativePointer, windowIndex);
        }
        return false;
    }

    public boolean isDeviceSupportPreset(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return isDeviceSupportPresetNative(mNativePointer, windowIndex);
        }
        return false;
    }

    public boolean isDeviceSupportMicrophone(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return isDeviceSupportMicrophoneNative(mNativePointer, windowIndex);
        }
        return false;
    }

    public boolean isDeviceSupportPlaybackScale(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return isDeviceSupportPlaybackScaleNative(mNativePointer, windowIndex);
        }
        return false;
    }

    public boolean isDeviceSupportManualCalibrate(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return isDeviceSupportManualCalibrateNative(mNativePointer, windowIndex);
        }
        return false;
    }

    public boolean isDeviceSupportScanTour(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return isDeviceSupportScanTourNative(mNativePointer, windowIndex);
        }
        return false;
    }

    public boolean isDeviceSupportMultiPointTour(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return isDeviceSupportMultiPointTourNative(mNativePointer, windowIndex);
        }
        return false;
    }

    public boolean isDeviceSupportZoom(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return isDeviceSupportZoomNative(mNativePointer, windowIndex);
        }
        return false;
    }

    /**
     * Takes a native index and does not translate it through the map.
     */
    public boolean isWindowOccupied(int nativeIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return isWindowOccupiedNative(mNativePointer, nativeIndex);
        }
        return false;
    }

    public boolean isMicrophoneRecorderCreateFailure() {
        return mMicrophoneRecorderCreateFailure;
    }

    public void setNetworkType(int networkType, int netSubType) {
        if (mNativePointer != INVALID_POINTER) {
            setNetworkTypeNative(mNativePointer, networkType, netSubType);
        }
    }

    public void allowCellular() {
        if (mNativePointer != INVALID_POINTER) {
            allowCellularNative(mNativePointer);
        }
    }

    public void closeCellularUsageRemind() {
        if (mNativePointer != INVALID_POINTER) {
            closeCellularUsageRemindNative(mNativePointer);
        }
    }

    public void setPlaybackParams(String channelId, int groupId, String groupCid, int[] capacities, boolean needSendOK, int command, int alarmType, int sessionId, boolean keepPaused) {
        if (mNativePointer != INVALID_POINTER) {
            setPlaybackParamsNative(mNativePointer, channelId, groupId, groupCid, capacities, needSendOK, command, alarmType, sessionId, keepPaused);
        }
    }

    public void setPreviewType(int previewType, boolean need) {
        if (mNativePointer != INVALID_POINTER) {
            setPreviewTypeNative(mNativePointer, previewType, need);
        }
    }

    public void setPlaybackTime(long startTime, long endTime) {
        if (mNativePointer != INVALID_POINTER) {
            setPlaybackTimeNative(mNativePointer, startTime, endTime);
        }
    }

    /**
     * windowIndex goes to native unchanged. The wrappers below each fix cmd: 1 starts the
     * microphone, 2 stops it, 3 starts speech and 4 stops speech.
     */
    public void doMicrophoneOperation(int windowIndex, int cmd, int extraParam, int originIP, int factoryModel) {
        if (mNativePointer != INVALID_POINTER) {
            doMicrophoneOperationNative( mNativePointer, windowIndex, cmd, extraParam, originIP, factoryModel);
        }
    }
    /**
     * TPAudioRecorderV2.setRefToNative runs before command 1 is sent, and it runs even when there
     * is no handle.
     */
    public void startMicrophone(int windowIndex, int extraParam, int originIP, int factoryModel) {
        TPAudioRecorderV2.setRefToNative();
        doMicrophoneOperation(windowIndex, 1, extraParam, originIP, factoryModel);
    }
    /**
     * The speech and stop commands send 0 for extraParam and originIP and -1 for factoryModel.
     */
    public void startSpeech(int windowIndex) {
        doMicrophoneOperation(windowIndex, 3, 0, 0, DO_OPERATION_PARAMETER_DEFAULT_VALUE);
    }
    public void stopSpeech(int windowIndex) {
        doMicrophoneOperation(windowIndex, 4, 0, 0, DO_OPERATION_PARAMETER_DEFAULT_VALUE);
    }
    public void stopMicrophone(int windowIndex) {
        doMicrophoneOperation(windowIndex, 2, 0, 0, DO_OPERATION_PARAMETER_DEFAULT_VALUE);
    }

    public void seek(long wh) {
        if (mNativePointer != INVALID_POINTER) {
            seekNative(mNativePointer, wh);
        }
    }

    public void setVolume(int windowIndex, float volume) {
        if (mNativePointer != INVALID_POINTER) {
            setVolumeNative(mNativePointer, windowIndex, volume);
        }
    }

    public void setVolumeCoefficient(int windowIndex, float coefficient) {
        if (mNativePointer != INVALID_POINTER) {
            setVolumeCoefficientNative(mNativePointer, windowIndex, coefficient);
        }
    }

    public void setPlaybackType(int streamingType) {
        if (mNativePointer != INVALID_POINTER) {
            setPlaybackTypeNative(mNativePointer, streamingType);
        }
    }

    public void setVoiceChangeEnable(int windowIndex, boolean status, int reverse) {
        if (mNativePointer != INVALID_POINTER) {
            setVoiceChangeEnableNative(mNativePointer, windowIndex, status, reverse);
        }
    }

    public void changeVoiceMode(int windowIndex, int reverse) {
        if (mNativePointer != INVALID_POINTER) {
            changeVoiceModeNative(mNativePointer, windowIndex, reverse);
        }
    }

    public void setTimestamp4Operation(long wh) {
        if (mNativePointer != INVALID_POINTER) {
            setTimestamp4OperationNative(mNativePointer, wh);
        }
    }

    /**
     * Both foreground getters return raw native values, which the map does not translate, and
     * return 0 without a handle.
     */
    public int getForegroundWindowNum() {
        if (mNativePointer != INVALID_POINTER) {
            return getForegroundWindowNumNative(mNativePointer);
        }
        return 0;
    }

    public int getForegroundWindowIndex() {
        if (mNativePointer != INVALID_POINTER) {
            return getForegroundWindowIndexNative(mNativePointer);
        }
        return 0;
    }

    /**
     * Returns 0 when there is no handle, the same value as the first window. onProgramAdd,
     * onStatusChange and createSubView rely on this result to place a player.
     */
    public int getWindowIndex(long tpPlayer) {
        if (mNativePointer != INVALID_POINTER) {
            return getWindowIndexNative(mNativePointer, tpPlayer);
        }
        return 0;
    }

    /**
     * Only the index array is translated through the map, and the long argument passes through
     * unchanged.
     */
    public void setForeground(int[] windowIndex, long windowIndexArray) {
        if (mNativePointer != INVALID_POINTER) {
            setForegroundNative(mNativePointer, getNativeIndexByUIIndex(windowIndex), windowIndexArray);
        }
    }

    public void setPreviewBufferDuration(int previewBufferDuration) {
        if (mNativePointer != INVALID_POINTER) {
            setPreviewBufferDurationNative(mNativePointer, previewBufferDuration);
        }
    }

    public void updatePlaybackEventType(String previewWindowCid, int[] alarmTypeArray, boolean set2db) {
        if (mNativePointer != INVALID_POINTER) {
            updatePlaybackEventTypeNative(mNativePointer, previewWindowCid, alarmTypeArray, set2db);
        }
    }

    public void changeQuality(int[] windowIndex, int index) {
        if (mNativePointer != INVALID_POINTER) {
            changeQualityNative(mNativePointer, windowIndex, index);
        }
    }

    public void loadPreviewWindowConfigFromDatabase() {
        if (mNativePointer != INVALID_POINTER) {
            loadPreviewWindowConfigFromDatabaseNative(mNativePointer);
        }
    }

    /**
     * getDeviceID and getGroupId return an empty string rather than null when there is no handle,
     * so callers need no null check.
     */
    public String getDeviceID(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return getDeviceIdNative(mNativePointer, windowIndex);
        }
        return "";
    }

    public String getGroupId(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return getGroupIdNative(mNativePointer, windowIndex);
        }
        return "";
    }

    public int getMainChannelId(int windowIndex) {
        return 0;
    }

    /**
     * The pointer and handle getters return 0 when there is no controller handle.
     */
    public long getIPCMediaPlayerPointer(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return getIPCMediaPlayerPointerNative(mNativePointer, windowIndex);
        }
        return 0;
    }

    public long getRenderHandle(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return getRenderHandleNative(mNativePointer, windowIndex);
        }
        return 0;
    }

    /**
     * Returns -1 rather than 0 when there is no handle.
     */
    public int getChannelId(int windowIndex) {
        if (mNativePointer != INVALID_POINTER) {
            return getChannelIdNative(mNativePointer, windowIndex);
        }
        return -1;
    }

    /**
     * Reads the application context and does not touch the native handle, so it still works after
     * deInit.
     */
    public Context getContext() {
        return BaseApplication.Companion.getContext();
    }

    /**
     * The traffic getters return zero when there is no handle.
     */
    public long getDataReceived() {
        if (mNativePointer != INVALID_POINTER) {
            return getDataReceivedNative(mNativePointer);
        }
        return 0;
    }

    public double getDataReceivedSpeed() {
        if (mNativePointer != INVALID_POINTER) {
            return getDataReceivedSpeedNative(mNativePointer);
        }
        return 0;
    }

    /**
     * Posts to the main thread, where the handle is resolved and the views reach the listener.
     */
    public void onProgramAdd(long windowIndex, TPTextureGLRenderView mainTextureView, TPTextureGLRenderView subTextureView) {
        TPLog.d(TAG, "onProgramAdd, handle: " + windowIndex);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it was posted, so a listener cleared in
                // between makes the event drop.
                if (mWindowControllerListener == null) {
                    TPLog.d(TAG, "WindowControllerListener is null when onProgramAdd");
                    return;
                }
                // The lookup runs on the main thread. After deInit it yields 0, which passes the
                // check below.
                int nativeIndex = getWindowIndex(windowIndex);
                // Native indices of 64 or more are not forwarded. The rest are translated to UI
                // indices before onProgramAdd2 is called.
                if (nativeIndex < 64 && mWindowControllerListener != null) {
                    int uiIndex = getUIIndexByNativeIndex(nativeIndex);
                    mWindowControllerListener.onProgramAdd2(uiIndex, mainTextureView, subTextureView);
                }
            }
        });
    }

    /**
     * For each player handle it resolves the native index, skips indices of 64 or more, and
     * translates the rest to a UI index.
     */
    private void onStatusChange(long[] windowIndex, boolean showTip) {
        for(int i = 0; i < windowIndex.length; i++) {
            final int nativeIndex = getWindowIndex(windowIndex[i]);
            if (nativeIndex < 64) {
                final int uiIndex = getUIIndexByNativeIndex(nativeIndex);
                // The status is read on the calling thread before posting, so the listener gets
                // the state at callback time. getPlayerStatus maps the UI index back to native.
                // showTip is passed here as needIsRecording and to the listener as
                // hidePlayTipView.
                IPCAppBaseConstants.PlayerAllStatus status = getPlayerStatus(uiIndex, true, showTip);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWindowControllerListener != null) {
                            mWindowControllerListener.onPlayerStatusChanged(uiIndex, showTip, status);
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the caller's thread and returns the listener's answer at once, or false when no
     * listener is set. The index is passed as received, without translation.
     */
    private boolean onPlayBefore(final int nativeIndex) {
        if (mWindowControllerListener != null) {
            return mWindowControllerListener.onPlayBefore2(nativeIndex);
        } else{
            return false;
        }
    }


    /**
     * Posts to the main thread and passes the index without translating it through the map.
     */
    private void onExtraInfo(final int nativeIndex, final int type, final long dataReceived, final double speed) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWindowControllerListener != null) {
                    mWindowControllerListener.onExtraInfo2(nativeIndex, type, dataReceived, speed);
                }
            }
        });
    }

    /**
     * Posts windowIndex and errorCode to the listener on the main thread.
     */
    private void onConfirmNetwork(int windowIndex, final long[] windowIndexList, long errorCode) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWindowControllerListener != null) {
                    mWindowControllerListener.onConfirmNetwork2(windowIndex, errorCode);
                }
            }
        });
    }

    /**
     * Translates the UI index to a native one. Without a handle it returns
     * PlayerAllStatus.buildDefault() rather than null.
     */
    public IPCAppBaseConstants.PlayerAllStatus getPlayerStatus(int windowIndex, boolean needSubTextureView, boolean needIsRecording) {
        if (mNativePointer != INVALID_POINTER) {
            return getPlayerStatusNative(mNativePointer,getNativeIndexByUIIndex(windowIndex), needSubTextureView, needIsRecording);
        } else {
            return IPCAppBaseConstants.PlayerAllStatus.buildDefault();
        }
    }

    /**
     * Runs on the caller's thread. The player handle resolves to a native index that reaches the
     * listener untranslated, and the result is false when no listener is set.
     */
    public boolean createSubView(long tpPlayer) {
        int windowIndex = getWindowIndex(tpPlayer);
        if (mWindowControllerListener != null) {
            return mWindowControllerListener.onCreateSubView(windowIndex);
        } else {
            return false;
        }
    }



    public void deleteMediaPlayer(int type, int channelID) {
        if (mNativePointer != INVALID_POINTER) {
            deleteMediaPlayerNative(mNativePointer, type, channelID);
        }
    }

    /**
     * Invalidating the handle makes every later wrapper a no-op, so a second deInit does nothing.
     */
    public void deInit() {
        if (mNativePointer != INVALID_POINTER) {
            deInitNative(mNativePointer);
            mNativePointer = INVALID_POINTER;
        }
    }

    /**
     * Both vertex checks run on the caller's thread and return false when no listener is set.
     */
    public boolean isNeedToSetVertexCoordinatesUpdateListener() {
        if(this.mWindowControllerListener != null) {
            return this.mWindowControllerListener.needVertexCoordinatesUpdateListener();
        }
        return false;
    }

    public boolean isNeedToSetSubViewVertexCoordinatesUpdateListener() {
        if(this.mWindowControllerListener != null) {
            return this.mWindowControllerListener.needSubViewVertexCoordinatesUpdateListener();
        }
        return false;
    }

    /**
     * Each native method takes the controller handle first. Only the public wrappers above call
     * them, after checking that the handle is valid.
     */
    private native void doOperationNative(long pointer, int[] windowIndex, int operationID, int param1, int param2, long param3, long param4);

    private native int updateSingleWindowConfigByIdNative(long pointer, int windowNum, int audioIndex, long[] deviceID, int[] channelID, int[] deviceType, long videoFrameFilter, int deinitType, int displayMode, boolean reset);

    private native int getValidDeviceNumNative(long pointer);

    private native boolean isLensMaskEnableNative(long pointer, int windowIndex);

    private native boolean isDeviceHasPlayBackPermissionNative(long pointer, int windowIndex);

    private native boolean isDeviceSupportManualAlarmNative(long pointer, int windowIndex);

    private native boolean isDeviceSupportVADNative(long pointer, int windowIndex);

    private native boolean isDeviceSupportPresetNative(long pointer, int windowIndex);

    private native boolean isDeviceSupportMicrophoneNative(long pointer, int windowIndex);

    private native boolean isDeviceSupportPlaybackScaleNative(long pointer, int windowIndex);

    private native boolean isDeviceSupportManualCalibrateNative(long pointer, int windowIndex);

    private native boolean isDeviceSupportScanTourNative(long pointer, int windowIndex);

    private native boolean isDeviceSupportMultiPointTourNative(long pointer, int windowIndex);

    private native boolean isDeviceSupportZoomNative(long pointer, int windowIndex);

    private native void allowCellularNative(long pointer);

    private native void changeQualityNative(long pointer, int[] windowIndex, int index);

    private native void changeVoiceModeNative(long pointer, int windowIndex, int reverse);

    private native void closeCellularUsageRemindNative(long pointer);

    private native void deInitNative(long pointer);

    private native void deleteMediaPlayerNative(long pointer, int type, int channelID);

    private native void destroyNative(long pointer, int[] index);

    private native void doMicrophoneOperationNative(long pointer, int windowIndex, int cmd, int extraParam, int originIP, int factoryModel);

    private native int getChannelIdNative(long pointer, int windowIndex);

    private native long getDataReceivedNative(long pointer);

    private native double getDataReceivedSpeedNative(long pointer);

    private native String getDeviceIdNative(long pointer, int windowIndex);

    private native int getForegroundWindowIndexNative(long pointer);

    private native int getForegroundWindowNumNative(long pointer);

    private native String getGroupIdNative(long pointer, int windowIndex);

    private native long getIPCMediaPlayerPointerNative(long pointer, int windowIndex);

    private native IPCAppBaseConstants.PlayerAllStatus getPlayerStatusNative(long pointer, int windowIndex, boolean needSubTextureView, boolean needIsRecording);

    private native long getRenderHandleNative(long pointer, int windowIndex);

    private native int getSelectedWindowNative(long pointer);

    private native int getWindowIndexNative(long pointer, long tpPlayer);

    /**
     * Receives the handle passed to the constructor and returns the one this controller keeps.
     */
    private native long initNative(long pointer);

    private native boolean isWindowOccupiedNative(long pointer, int nativeIndex);

    private native void loadPreviewWindowConfigFromDatabaseNative(long pointer);

    private native void pauseNative(long pointer, int[] windowIndex);

    private native void playNative(long pointer, int[] windowIndex, long timeoutInMS, boolean force);

    private native void resumeNative(long pointer, int[] windowIndex);

    private native void seekNative(long pointer, long wh);

    private native int setAllowPlayNative(long pointer, int index, boolean isAllowPlay);

    private native void setDecodeModeNative(long pointer, int decodeType);

    private native void setFakeSilentNative(long pointer, int[] windowIndex, boolean isFakeSilent);

    private native void setForegroundNative(long pointer, int[] windowIndex, long windowIndexArray);

    private native void setNetworkTypeNative(long pointer, int networkType, int netSubType);

    private native void setPlaybackParamsNative(long pointer, String channelId, int groupId, String groupCid, int[] capacities, boolean needSendOK, int command,
            int alarmType, int sessionId, boolean keepPaused);

    private native void setPlaybackTimeNative(long pointer, long startTime, long endTime);

    private native void setPlaybackTypeNative(long pointer, int streamingType);

    private native void setPreviewBufferDurationNative(long pointer, int previewBufferDuration);

    private native void setPreviewTypeNative(long pointer, int previewType, boolean need);

    private native void setSelectedWindowNative(long pointer, int windowIndex);

    private native void setSpeedNative(long pointer, int[] windowIndexArray, int srcID, int speed);

    private native void setTimestamp4OperationNative(long pointer, long wh);

    private native void setVoiceChangeEnableNative(long pointer, int windowIndex, boolean status, int reverse);

    private native void setVolumeCoefficientNative(long pointer, int windowIndex, float coefficient);

    private native void setVolumeNative(long pointer, int windowIndex, float volume);

    private native void snapshotNative(long pointer, int[] windowIndex, int snapshotFlag);

    private native void startRecordNative(long pointer, int[] windowIndex);

    private native void stopNative(long pointer, int[] windowIndex, int destroyType);

    private native void stopRecordNative(long pointer, int[] windowIndex);

    private native void switchWindowNative(long pointer, int srcIndex, int dstIndex);

    private native int updateMultiWindowConfigNative(long pointer, int windowNumber, int[] windowIndexArray, String[] strUrlArray, int[] urlTypeArray, String[] keyArray,
            int[] urlCategoryArray, boolean[] useHWDecoderArray, long surfaceTextureID, int surfaceTextureWidth);

    private native void updatePlaybackEventTypeNative(long pointer, String previewWindowCid, int[] alarmTypeArray, boolean set2db);

    private native int updateSingleWindowConfigNative(long pointer, int windowIndex, int configParams, String[] strUrlArray, int[] urlTypeArray, String[] keyArray,
            int[] urlCategoryArray, boolean[] useHWDecoderArray, long surfaceTextureID, int surfaceTextureWidth, boolean isApplySubTextureCallback);


    /**
     * onPlayerStatusChanged, onConfirmNetwork2, onProgramAdd2 and onExtraInfo2 are called from
     * posted runnables on the main thread; the other four are called on the caller's thread.
     * onPlayerStatusChanged and onProgramAdd2 receive UI indices, while onExtraInfo2,
     * onPlayBefore2 and onCreateSubView receive the index as native reported it.
     */
    public interface WindowControllerListener {
        int onPlayerStatusChanged(int windowIndex, boolean hidePlayTipView, IPCAppBaseConstants.PlayerAllStatus playerAllStatus);
        void onConfirmNetwork2(int windowIndex, long errorCode);
        int onProgramAdd2(int windowIndex, TPTextureGLRenderView mainTextureView, TPTextureGLRenderView subTextureView);
        void onExtraInfo2(int windowIndex, int type, long dataReceived, double speed);
        boolean onCreateSubView(int windowIndex);
        boolean onPlayBefore2(int windowIndex);
        boolean needVertexCoordinatesUpdateListener();
        boolean needSubViewVertexCoordinatesUpdateListener();
    }

    /*
     * The older two-sensor preview's calls that have no other live form
     * (ipc.ui.preview.PreviewDoubleSensorSyncActivity), native like the older controller's: the
     * single-axis motor checks of a window's device, the fish-eye locator's point in device
     * coordinates and the close-up's absolute move to it (a request id; 0 or less: not sent).
     */
    public boolean isDeviceSinglePanRangeDirect(int windowIndex) {
        // The && stops before the native call when there is no handle, so the result is false.
        return mNativePointer != INVALID_POINTER && isDeviceSinglePanRangeDirectNative(mNativePointer, windowIndex);
    }

    public boolean isDeviceSingleTiltRangDirect(int windowIndex) {
        return mNativePointer != INVALID_POINTER && isDeviceSingleTiltRangDirectNative(mNativePointer, windowIndex);
    }

    /**
     * Returns null when there is no handle, so callers must check before reading the coordinates.
     */
    public float[] getFishEyeLocatorDevCoordinates(int windowIndex, boolean isWallMounted, float percentX, float percentY, float heightOverWidth) {
        if (mNativePointer != INVALID_POINTER) {
            return getFishEyeLocatorDevCoordinatesNative(mNativePointer, windowIndex, isWallMounted, percentX, percentY, heightOverWidth);
        }
        return null;
    }

    /**
     * Without a handle it returns -1, which falls in the not-sent range.
     */
    public int devReqSetPanoramaCloseUpAbsoluteMove(int windowIndex, int x, int y) {
        if (mNativePointer != INVALID_POINTER) {
            return devReqSetPanoramaCloseUpAbsoluteMoveNative(mNativePointer, windowIndex, x, y);
        }
        return -1;
    }

    private native boolean isDeviceSinglePanRangeDirectNative(long pointer, int windowIndex);

    private native boolean isDeviceSingleTiltRangDirectNative(long pointer, int windowIndex);

    private native float[] getFishEyeLocatorDevCoordinatesNative(long pointer, int windowIndex, boolean isWallMounted, float percentX, float percentY, float heightOverWidth);

    private native int devReqSetPanoramaCloseUpAbsoluteMoveNative(long pointer, int windowIndex, int x, int y);
}
