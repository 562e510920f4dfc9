/*
 * Gives callers named int constants of two kinds. The first 174 fields are literal values written
 * into the source, grouped by letter into series that end in nothing, 0, 1 or 2. The other 54
 * fields copy fields of the imported R class, so they follow whatever that class holds. The class
 * has no method and no mutable state: every field is public, static and final, and callers only
 * read them. The literal fields are compile-time constants, so code that reads them has the number
 * copied in when it is compiled and must be recompiled when one changes.
 */
package app.resources2;

import com.melsaro.ipc.R;

public final class DrawableIds {
	/**
	 * Upper-case series with no suffix. The values rise with the letter, from iconA = 2131231527
	 * to iconZ = 2131231666. All of them lie above iconLowerZ = 2131231526 and below iconLowerA0 =
	 * 2131231668.
	 */
	public static final int iconA = 2131231527;
	/**
	 * Upper-case series ending in 0, rising from 2131232217 to 2131233301. It lies between the
	 * lower-case 0 series, which ends at 2131232215, and the lower-case 1 series, which starts at
	 * 2131233304.
	 */
	public static final int iconA0 = 2131232217;
	/**
	 * Upper-case series ending in 1, rising from 2131233798 to 2131234363, between iconLowerZ1 =
	 * 2131233751 and iconLowerA2 = 2131234370.
	 */
	public static final int iconA1 = 2131233798;
	public static final int iconB = 2131231528;
	public static final int iconB0 = 2131232220;
	public static final int iconB1 = 2131233824;
	public static final int iconC = 2131231529;
	public static final int iconC0 = 2131232265;
	public static final int iconC1 = 2131233833;
	public static final int iconD = 2131231530;
	public static final int iconD0 = 2131232269;
	public static final int iconD1 = 2131233920;
	public static final int iconE = 2131231531;
	public static final int iconE0 = 2131232270;
	public static final int iconE1 = 2131233922;
	public static final int iconF = 2131231533;
	public static final int iconF0 = 2131232271;
	public static final int iconF1 = 2131233925;
	public static final int iconG = 2131231534;
	public static final int iconG0 = 2131232298;
	public static final int iconG1 = 2131233927;
	/**
	 * The step between neighbours is not fixed: iconB − iconA is 2131231528 − 2131231527 = 1, but
	 * iconH − iconG is 2131231544 − 2131231534 = 10. No value can be worked out from a letter's
	 * place, so each must be read from its own field.
	 */
	public static final int iconH = 2131231544;
	public static final int iconH0 = 2131232301;
	public static final int iconH1 = 2131233928;
	public static final int iconI = 2131231545;
	public static final int iconI0 = 2131232305;
	public static final int iconI1 = 2131233937;
	public static final int iconJ = 2131231546;
	public static final int iconJ0 = 2131232310;
	public static final int iconJ1 = 2131233986;
	public static final int iconK = 2131231547;
	public static final int iconK0 = 2131232340;
	public static final int iconK1 = 2131233999;
	public static final int iconL = 2131231548;
	public static final int iconL0 = 2131232362;
	public static final int iconL1 = 2131234108;
	public static final int iconM = 2131231549;
	public static final int iconM0 = 2131232364;
	public static final int iconM1 = 2131234146;
	public static final int iconN = 2131231558;
	public static final int iconN0 = 2131232370;
	public static final int iconN1 = 2131234150;
	public static final int iconO = 2131231559;
	public static final int iconO0 = 2131232406;
	public static final int iconO1 = 2131234208;
	public static final int iconP = 2131231560;
	public static final int iconP0 = 2131232407;
	public static final int iconP1 = 2131234220;
	public static final int iconQ = 2131231561;
	public static final int iconQ0 = 2131232408;
	public static final int iconQ1 = 2131234230;
	public static final int iconR = 2131231562;
	public static final int iconR0 = 2131232409;
	public static final int iconR1 = 2131234234;
	public static final int iconS = 2131231563;
	public static final int iconS0 = 2131232411;
	public static final int iconS1 = 2131234240;
	public static final int iconT = 2131231583;
	public static final int iconT0 = 2131232725;
	public static final int iconT1 = 2131234241;
	public static final int iconU = 2131231631;
	public static final int iconU0 = 2131232808;
	public static final int iconU1 = 2131234299;
	public static final int iconV = 2131231632;
	public static final int iconV0 = 2131232881;
	public static final int iconV1 = 2131234303;
	public static final int iconW = 2131231662;
	public static final int iconW0 = 2131232900;
	public static final int iconW1 = 2131234340;
	public static final int iconX = 2131231664;
	public static final int iconX0 = 2131232933;
	public static final int iconX1 = 2131234341;
	public static final int iconY = 2131231665;
	public static final int iconY0 = 2131233234;
	public static final int iconY1 = 2131234348;
	public static final int iconZ = 2131231666;
	public static final int iconZ0 = 2131233301;
	public static final int iconZ1 = 2131234363;
	/**
	 * Lower-case series with no suffix, from 2131230825 up to 2131231526, the lowest values in the
	 * class. Each of the seven series rises with the letter, and the series occupy separate
	 * ranges, so no two literal fields share a value. That matters if they serve as case labels in
	 * one switch, where a repeated value would not compile.
	 */
	public static final int iconLowerA = 2131230825;
	/**
	 * Lower-case 0 series, from 2131231668 to 2131232215.
	 */
	public static final int iconLowerA0 = 2131231668;
	/**
	 * Lower-case 1 series, from 2131233304 to 2131233751.
	 */
	public static final int iconLowerA1 = 2131233304;
	/**
	 * Only the lower-case letters a through r have a suffix-2 field, 18 in all, running from
	 * 2131234370 here to 2131234782 at iconLowerR2. For s through z there is no iconLowerS2
	 * through iconLowerZ2 field to refer to.
	 */
	public static final int iconLowerA2 = 2131234370;
	public static final int iconLowerB = 2131230900;
	public static final int iconLowerB0 = 2131231669;
	public static final int iconLowerB1 = 2131233328;
	public static final int iconLowerB2 = 2131234376;
	public static final int iconLowerC = 2131230914;
	public static final int iconLowerC0 = 2131231677;
	public static final int iconLowerC1 = 2131233329;
	public static final int iconLowerC2 = 2131234379;
	public static final int iconLowerD = 2131231154;
	public static final int iconLowerD0 = 2131231774;
	public static final int iconLowerD1 = 2131233339;
	public static final int iconLowerD2 = 2131234381;
	public static final int iconLowerE = 2131231212;
	public static final int iconLowerE0 = 2131231881;
	public static final int iconLowerE1 = 2131233340;
	public static final int iconLowerE2 = 2131234528;
	public static final int iconLowerF = 2131231222;
	public static final int iconLowerF0 = 2131231883;
	public static final int iconLowerF1 = 2131233453;
	public static final int iconLowerF2 = 2131234531;
	public static final int iconLowerG = 2131231227;
	public static final int iconLowerG0 = 2131231891;
	public static final int iconLowerG1 = 2131233454;
	public static final int iconLowerG2 = 2131234532;
	public static final int iconLowerH = 2131231228;
	public static final int iconLowerH0 = 2131231959;
	public static final int iconLowerH1 = 2131233455;
	public static final int iconLowerH2 = 2131234588;
	public static final int iconLowerI = 2131231229;
	public static final int iconLowerI0 = 2131231964;
	public static final int iconLowerI1 = 2131233456;
	public static final int iconLowerI2 = 2131234589;
	public static final int iconLowerJ = 2131231230;
	public static final int iconLowerJ0 = 2131231972;
	public static final int iconLowerJ1 = 2131233459;
	public static final int iconLowerJ2 = 2131234604;
	public static final int iconLowerK = 2131231231;
	public static final int iconLowerK0 = 2131232012;
	public static final int iconLowerK1 = 2131233467;
	public static final int iconLowerK2 = 2131234618;
	public static final int iconLowerL = 2131231233;
	public static final int iconLowerL0 = 2131232084;
	public static final int iconLowerL1 = 2131233532;
	public static final int iconLowerL2 = 2131234619;
	public static final int iconLowerM = 2131231234;
	public static final int iconLowerM0 = 2131232086;
	public static final int iconLowerM1 = 2131233539;
	public static final int iconLowerM2 = 2131234770;
	public static final int iconLowerN = 2131231236;
	public static final int iconLowerN0 = 2131232087;
	public static final int iconLowerN1 = 2131233582;
	public static final int iconLowerN2 = 2131234771;
	public static final int iconLowerO = 2131231247;
	public static final int iconLowerO0 = 2131232088;
	public static final int iconLowerO1 = 2131233587;
	public static final int iconLowerO2 = 2131234772;
	public static final int iconLowerP = 2131231445;
	public static final int iconLowerP0 = 2131232095;
	public static final int iconLowerP1 = 2131233608;
	public static final int iconLowerP2 = 2131234773;
	public static final int iconLowerQ = 2131231484;
	public static final int iconLowerQ0 = 2131232096;
	public static final int iconLowerQ1 = 2131233609;
	public static final int iconLowerQ2 = 2131234775;
	public static final int iconLowerR = 2131231485;
	public static final int iconLowerR0 = 2131232097;
	public static final int iconLowerR1 = 2131233625;
	public static final int iconLowerR2 = 2131234782;
	/**
	 * From here each lower-case letter has three fields. The lower-case block therefore holds 18 ×
	 * 4 + 8 × 3 = 96 fields and the upper-case block 26 × 3 = 78, which makes the 174 literals.
	 */
	public static final int iconLowerS = 2131231512;
	public static final int iconLowerS0 = 2131232098;
	public static final int iconLowerS1 = 2131233669;
	public static final int iconLowerT = 2131231513;
	public static final int iconLowerT0 = 2131232099;
	public static final int iconLowerT1 = 2131233738;
	public static final int iconLowerU = 2131231515;
	public static final int iconLowerU0 = 2131232173;
	public static final int iconLowerU1 = 2131233742;
	public static final int iconLowerV = 2131231516;
	public static final int iconLowerV0 = 2131232174;
	public static final int iconLowerV1 = 2131233744;
	public static final int iconLowerW = 2131231517;
	public static final int iconLowerW0 = 2131232192;
	public static final int iconLowerW1 = 2131233746;
	public static final int iconLowerX = 2131231518;
	public static final int iconLowerX0 = 2131232193;
	public static final int iconLowerX1 = 2131233747;
	public static final int iconLowerY = 2131231523;
	public static final int iconLowerY0 = 2131232206;
	public static final int iconLowerY1 = 2131233748;
	public static final int iconLowerZ = 2131231526;
	public static final int iconLowerZ0 = 2131232215;
	public static final int iconLowerZ1 = 2131233751;
	// Names the callers use that hold no number here: the resources of those names.
	public static final int speakerSelectDisabled = R.drawable.speaker_select_disabled;
	/**
	 * Each field from here takes its value from the named R field. If that resource is renamed or
	 * removed, this class fails to compile instead of keeping a stale number.
	 */
	public static final int speakerSelected = R.drawable.speaker_selected;
	public static final int speakerUnselected = R.drawable.speaker_unselected;
	public static final int speakerStatusOnline = R.drawable.speaker_status_online;
	public static final int speakerStatusOffline = R.drawable.speaker_status_offline;
	/**
	 * This field and the others down to device_cover_type9 have the same name as their resource.
	 * The camelCase fields elsewhere do not, so a field name cannot be inferred from a resource
	 * name.
	 */
	public static final int camera_cover_fit_center_bg = R.drawable.camera_cover_fit_center_bg;
	public static final int device_cover_default = R.drawable.device_cover_default;
	public static final int device_cover_type12 = R.drawable.device_cover_type12;
	public static final int device_cover_type13 = R.drawable.device_cover_type13;
	public static final int device_cover_type14 = R.drawable.device_cover_type14;
	/**
	 * Types 18 and 20 come as _off and _on pairs, two resources per type. Type 5 has a separate
	 * _bg field, and every other numbered cover has a single field.
	 */
	public static final int device_cover_type18_off = R.drawable.device_cover_type18_off;
	public static final int device_cover_type18_on = R.drawable.device_cover_type18_on;
	public static final int device_cover_type19 = R.drawable.device_cover_type19;
	public static final int device_cover_type20_off = R.drawable.device_cover_type20_off;
	public static final int device_cover_type20_on = R.drawable.device_cover_type20_on;
	public static final int device_cover_type21 = R.drawable.device_cover_type21;
	public static final int device_cover_type23 = R.drawable.device_cover_type23;
	public static final int device_cover_type24 = R.drawable.device_cover_type24;
	public static final int device_cover_type25 = R.drawable.device_cover_type25;
	public static final int device_cover_type26 = R.drawable.device_cover_type26;
	public static final int device_cover_type5 = R.drawable.device_cover_type5;
	public static final int device_cover_type5_bg = R.drawable.device_cover_type5_bg;
	public static final int device_cover_type9 = R.drawable.device_cover_type9;
	/**
	 * The only field read from R.color rather than R.drawable, so it names a color resource, not a
	 * drawable.
	 */
	public static final int dividerColor = R.color.divider_color;
	public static final int group_add_item_add = R.drawable.group_add_item_add;
	public static final int group_add_item_remove = R.drawable.group_add_item_remove;
	public static final int group_mode_bg_normal = R.drawable.group_mode_bg_normal;
	public static final int group_mode_one_bg_selected = R.drawable.group_mode_one_bg_selected;
	public static final int group_mode_one_icon_normal = R.drawable.group_mode_one_icon_normal;
	public static final int group_mode_one_icon_selected = R.drawable.group_mode_one_icon_selected;
	public static final int group_mode_two_bg_selected = R.drawable.group_mode_two_bg_selected;
	public static final int group_mode_two_icon_normal = R.drawable.group_mode_two_icon_normal;
	public static final int group_mode_two_icon_selected = R.drawable.group_mode_two_icon_selected;
	public static final int add_device = R.drawable.add_device;
	public static final int device_image_placeholder = R.drawable.device_image_placeholder;
	public static final int groupMoreIconExpanded = R.drawable.group_more_icon_expanded;
	public static final int icon_chevron_down = R.drawable.icon_chevron_down;
	public static final int more_tools = R.drawable.more_tools;
	public static final int multi_screen_preview = R.drawable.multi_screen_preview;
	/**
	 * iconSelected and iconUnselected read resources whose names are spelled differently,
	 * checkbox_checked and check_box_unchecked. A search for one spelling will not find the other.
	 */
	public static final int iconSelected = R.drawable.checkbox_checked;
	public static final int iconUnselected = R.drawable.check_box_unchecked;
	public static final int titleDecorationCollapsed = R.drawable.title_decoration_collapsed;
	public static final int titleDecorationExpanded = R.drawable.title_decoration_expanded;
	public static final int passwordLeftIcon = R.drawable.password_icon;
	/**
	 * deviceIconDefault and defaultDeviceCover read different resources,
	 * devicemanager_device_type_icon_camera and default_cover, so the default icon and the default
	 * cover can differ.
	 */
	public static final int deviceIconDefault = R.drawable.devicemanager_device_type_icon_camera;
	public static final int deviceIconRobot = R.drawable.icon_robot;
	public static final int deviceIconCameraDisplay = R.drawable.icon_camera_device;
	public static final int deviceIconNvr = R.drawable.icon_nvr;
	/**
	 * The only device icon whose field name carries a number rather than a kind; it reads
	 * icon_nova.
	 */
	public static final int deviceIconSubType4 = R.drawable.icon_nova;
	public static final int deviceIconDoorbell = R.drawable.icon_doorbell;
	/**
	 * robotCover, cameraDisplayCover and nvrCover read the same resources as deviceIconRobot,
	 * deviceIconCameraDisplay and deviceIconNvr. For those three kinds, cover and icon are equal
	 * ints, and giving a cover its own image means pointing that one field at another resource.
	 */
	public static final int robotCover = R.drawable.icon_robot;
	public static final int cameraDisplayCover = R.drawable.icon_camera_device;
	public static final int nvrCover = R.drawable.icon_nvr;
	public static final int defaultDeviceCover = R.drawable.default_cover;
}
