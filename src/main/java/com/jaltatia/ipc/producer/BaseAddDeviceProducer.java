/*
 * Supplies configuration for the add-device flow: which device types are accepted, the step
 * titles, and per-device-type tables that map indicator-light and re-onboarding states to a
 * picture, its format, and guide, ok and not-ok strings. The constructor builds the tables once,
 * and the single shared AddDeviceProducer from getInstance exposes them through getResourceMap,
 * keyed first by device type and then by state. Subclasses can override getSupportDeviceType or
 * edit mResourceMap to change what is offered, while setDeviceType records the type chosen for the
 * rest of the flow.
 */
package com.jaltatia.ipc.producer;

import android.util.SparseArray;

import com.melsaro.ipc.R;

public class BaseAddDeviceProducer {
    private static AddDeviceProducer INSTANCE;
    /*添加设备时支持的设备类型，在此处配置*/
    private static final int[] CONFIG_SUPPORT_DEVICE_TYPE = {
            0
    };

    public static final int DRAWABLE_TYPE_PNG = 0;
    public static final int DRAWABLE_TYPE_GIF = 1;

    private static final int CONFIG_TITLE_PREPARE_DEVICE = R.string.device_add_smartconfig_one_up_title;
    private static final int CONFIG_TITLE_ADD_DEVICE = R.string.device_add_smartconfig_three_guide_title;

    /*设备指示灯和配网图片的对应关系，默认指示灯和配网的guide都是截图加文字说明, 包括阻塞时的文字。如需修改，则继承后进行修改*/
    protected SparseArray<ResourceMap> mResourceMap = new SparseArray<>();

    /**
     * Stays 0 until setDeviceType is called; nothing here checks the value against
     * supportDeviceType.
     */
    private int mDeviceType;

    /**
     * Registers only device type 0, with light states 0, 1 and 2 in ledMap and key 9 as the only
     * onBoardMap entry; that entry passes -1 in place of a not-ok string resource.
     */
    protected BaseAddDeviceProducer(){
        SparseArray<Resource> onBoardMap = new SparseArray<>();
        // need add one resource item: device not reonboarded
        onBoardMap.put(9,
                new Resource(R.drawable.device_add_by_smartconfig_step1_wireless_none, R.string.device_add_reonboard_one_content, R.string.device_add_reonboard_ont_confirm, -1, DRAWABLE_TYPE_PNG));

        SparseArray<Resource> ledMap = new SparseArray<>();
        // Key 0 is tagged DRAWABLE_TYPE_PNG, while keys 1 and 2 are tagged DRAWABLE_TYPE_GIF
        // through drawableType.
        ledMap.put(0, new Resource(R.drawable.device_add_by_smartconfig_step1_wireless_none, R.string.device_add_wired_one_guide_content, R.string.device_add_smartconfig_one_ok_common, R.string.device_add_smartconfig_one_error_common, DRAWABLE_TYPE_PNG));
        ledMap.put(1, new Resource(R.drawable.device_add_by_smartconfig_step1_wireless_green,R.string.device_add_smartconfig_one_down_rg_title, R.string.device_add_smartconfig_one_ok, R.string.device_add_smartconfig_one_error, DRAWABLE_TYPE_GIF));
        ledMap.put(2, new Resource(R.drawable.device_add_by_smartconfig_step1_wireless_red, R.string.device_add_smartconfig_one_guide_content_red, R.string.device_add_smartconfig_one_red_ok, R.string.device_add_smartconfig_one_red_error, DRAWABLE_TYPE_GIF));

        // Each setter returns the same ResourceMap, which is what lets these three calls chain.
        ResourceMap resourceMap1 = new ResourceMap().setLedMap(ledMap).setOnBoardMap(onBoardMap).setTypeStringResource(R.string.device_add_type_wireless_ipc);
        mResourceMap.put(0, resourceMap1);
    }
    /**
     * Creates the AddDeviceProducer subclass lazily, checking INSTANCE again under the class lock
     * so two threads that both pass the first check still build one object.
     */
    public static AddDeviceProducer getInstance(){
        if (INSTANCE == null){
            synchronized(BaseAddDeviceProducer.class){
                if (INSTANCE == null){
                    INSTANCE = new AddDeviceProducer();
                }
            }
        }
        return INSTANCE;
    }

    public void setDeviceType(int type){
        mDeviceType = type;
    }
    public int getDeviceType(){
        return mDeviceType;
    }

    public boolean hasRoom() {
        return false;
    }

    public boolean hasAudioConfig() {
        return true;
    }

    public int getPrepareDeviceTitle(){
        return CONFIG_TITLE_PREPARE_DEVICE;
    }

    public int getAddDeviceTitle(){
        return CONFIG_TITLE_ADD_DEVICE;
    }

    /**
     * Returns the field itself rather than a copy, so changes made by a caller are seen by every
     * later reader of the shared instance.
     */
    public SparseArray<ResourceMap> getResourceMap() {
        return mResourceMap;
    }

    /**
     * Scans getSupportDeviceType linearly, so an override changes the answer; with the default
     * list, 0 gives true and any other type, such as 3, gives false.
     */
    public boolean supportDeviceType(int deviceType){
        boolean support = false;
        int[] typeArr = getSupportDeviceType();
        for (int type:typeArr){
            if (type==deviceType){
                support = true;
                break;
            }
        }
        return support;
    }

    protected int[] getSupportDeviceType(){
        return CONFIG_SUPPORT_DEVICE_TYPE;
    }

    public class Resource{
        public int drawable;
        public int guideContent;
        public int notOkContent;
        public int okContent;
        public int drawableType;
        /**
         * The parameter order is guide, ok, then not-ok, which differs from the field order; the
         * constructor calls above follow the parameter order.
         */
        public Resource(int drawable, int guideContent, int okContent, int notOkContent, int drawableType){
            this.drawable = drawable;
            this.guideContent = guideContent;
            this.okContent = okContent;
            this.notOkContent = notOkContent;
            this.drawableType = drawableType;
        }
    }
    /**
     * Groups one device type's label string, light-state table and re-onboard table; a table that
     * is never set stays null.
     */
    public class ResourceMap{
        private int typeStringResource;
        private SparseArray<Resource> ledMap;
        private SparseArray<Resource> onBoardMap;

        public int getTypeStringResource() {
            return typeStringResource;
        }

        public ResourceMap setTypeStringResource(int typeStringResource) {
            this.typeStringResource = typeStringResource;
            return this;
        }

        public SparseArray<Resource> getLedMap() {
            return ledMap;
        }

        public ResourceMap setLedMap(SparseArray<Resource> ledMap) {
            this.ledMap = ledMap;
            return this;
        }

        public SparseArray<Resource> getOnBoardMap() {
            return onBoardMap;
        }

        public ResourceMap setOnBoardMap(SparseArray<Resource> onBoardMap) {
            this.onBoardMap = onBoardMap;
            return this;
        }
    }
}
