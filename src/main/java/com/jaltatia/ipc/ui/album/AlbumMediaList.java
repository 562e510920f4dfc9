/*
 * Declares the album queries and requests that the older album screens make on one object; most of
 * them address a media item by a section and an item position within that section. The two
 * overloads of localAlbumTransformMediaListIndex differ in form: one takes a single index and
 * returns an int array, the other takes a section and an item and returns one int.
 */
package com.jaltatia.ipc.ui.album;

import com.jaltatia.media.jni.TPAVFrame;

/**
 * The local album's media list as the older album screens read it, by section and item.
 * IPCAppContext implements it over its native album.
 */
public interface AlbumMediaList {
    int localAlbumReqLoadData();

    /**
     * Deletion, like localAlbumExportItems, takes arrays of sections and items rather than one
     * pair, so one call can cover several items.
     */
    int localAlbumReqDeleteItems(int[] sections, int[] sectionItems);

    boolean localAlbumReqIsPhoto(int section, int item);

    boolean localAlbumIsCloudIndexMedia(int section, int item);

    String localAlbumGetCloudDeviceID(int section, int item);

    int localAlbumGetCloudChannelID(int section, int item);

    long localAlbumGetCloudTimeStamp(int section, int item);

    boolean localAlbumIsFishMedia(int section, int item);

    int localAlbumReqGetInstallMode(int section, int item);

    int localAlbumReqGetDisplayMode(int section, int item);

    int localAlbumReqGetDuration(int section, int item);

    String localAlbumReqGetPath(int section, int item);

    /**
     * Takes a TPAVFrame from the caller as well as the item; localAlbumGetAVFrameAtPath takes the
     * same kind of frame but addresses the media by a file path.
     */
    int localAlbumReqGetAVFrame(int section, int item, TPAVFrame frame);

    int localAlbumGetAVFrameAtPath(String path, TPAVFrame frame);

    int localAlbumReqGetNumberOfSection();

    int localAlbumReqGetNumberOfItemInAllSections();

    int localAlbumReqGetNumberOfItemInSection(int section);

    int localAlbumReqGetSectionDate(int section);

    int[] localAlbumTransformMediaListIndex(int index);

    int localAlbumTransformMediaListIndex(int section, int item);

    long localAlbumGetMediaCreateTime(int section, int item);

    long localAlbumGetMediaOSDTime(int section, int item);

    int localAlbumExportItems(int[] sections, int[] sectionItems);

    int localAlbumSetExportPath(String path);

    int localAlbumCancelExport(int downloadId);

    int localAlbumGetExportPhotoNum();

    int localAlbumGetExportVideoNum();

    String localAlbumGetMediaName(int section, int item);

    int localAlbumGetSubType(int section, int item);

    boolean localAlbumIsCondenceVideoMedia(int section, int item);

    long localAlbumGetMediaOSDStartTime(int section, int item);

    long localAlbumGetMediaOSDEndTime(int section, int item);

    int[] localAlbumGetTopDisplayModes(int section, int item);

    int[] localAlbumGetWallDisplayModes(int section, int item);

    float localAlbumGetInvalidPixelRatio(int section, int item);

    int localAlbumGetVideoTypeCircle(int section, int item);

    /**
     * Unlike the calls around it, this takes a figmodel and a downloadId, not a section and an
     * item.
     */
    int localAlbumGetCenterCalibration(int figmodel, int downloadId);

    float localAlbumGetCircleCenterX(int section, int item);

    float localAlbumGetCircleCenterY(int section, int item);

    float localAlbumGetRadius(int section, int item);
}
