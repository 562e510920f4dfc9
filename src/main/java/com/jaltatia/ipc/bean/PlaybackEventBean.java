/*
 * Holds one searched playback event: start and end times as longs, file size, event type, media
 * type and a file ID, all mutable through setters. equals and hashCode cover all six fields and
 * treat a null file ID as a distinct value, while getFileId never returns null.
 */
package com.jaltatia.ipc.bean;

/**
 * 搜索到的回放事件信息
 */
public class PlaybackEventBean {
    /**
     * 事件开始时间
     */
    long startTime;
    /**
     * 事件结束时间
     */
    long endTime;
    /**
     * 文件大小
     */
    int size;
    /**
     * 事件类型
     */
    int evenType;
    /**
     * 媒体类型
     */
    int mediaType;
    /**
     * 文件ID
     */
    String fileId;

    public PlaybackEventBean(long startTime, long endTime, int size, int evenType, int mediaType, String fileId) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.size = size;
        this.evenType = evenType;
        this.mediaType = mediaType;
        this.fileId = fileId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getEvenType() {
        return evenType;
    }

    public void setEvenType(int evenType) {
        this.evenType = evenType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getFileId() {
        // A null file ID comes back as an empty string, but the field itself keeps null. toString
        // still prints null, and equals still tells a null ID apart from an empty one.
        return fileId==null? "":fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public String toString() {
        return "PlaybackEventBean{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", size=" + size +
                ", evenType=" + evenType +
                ", mediaType=" + mediaType +
                ", fileId='" + fileId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlaybackEventBean event = (PlaybackEventBean) o;

        if (startTime != event.startTime) return false;
        if (endTime != event.endTime) return false;
        if (size != event.size) return false;
        if (evenType != event.evenType) return false;
        if (mediaType != event.mediaType) return false;
        // Two null IDs are equal; a null ID and a non-null ID are not.
        return fileId != null ? fileId.equals(event.fileId) : event.fileId == null;

    }

    @Override
    public int hashCode() {
        // Each long is folded into an int by XORing its high 32 bits into its low 32, so both
        // halves affect the hash. Each later field is then mixed in with the multiplier 31,
        // matching the fields equals compares.
        int result = (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + size;
        result = 31 * result + evenType;
        result = 31 * result + mediaType;
        result = 31 * result + (fileId != null ? fileId.hashCode() : 0);
        return result;
    }
}
