package state;

import app.message.text.MessageTextHelper;

import com.jaltatia.tplibcomm.app.BaseApplication;

import kotlin.Pair;

/**
 * The robot's help pages that a robot message (type 11) opens from its detail page: a pair of
 * the page the robot's banner detail screen turns to and that page's title, as the robot service
 * takes it (RobotService.startMapBannerDetailActivity). Its caller,
 * tpmsgimplmodule.ui.MessageDetailImageFragment, picks a getter per sub type group. Each
 * page is numbered by the sub type its getter is named after and titled with that sub type's
 * message text. getDefaultPair is one shared instance: the caller compares by identity and opens
 * nothing for it.
 */
public final class StateHelper {

    private static final Pair<Integer, String> DEFAULT_PAIR = new Pair<>(-1, "");

    private StateHelper() {
    }

    public static Pair<Integer, String> getDefaultPair() {
        return DEFAULT_PAIR;
    }

    private static Pair<Integer, String> page(int subType) {
        return new Pair<>(subType, MessageTextHelper.getSubTypeText(11, subType,
                BaseApplication.Companion.getApplication(), false, null));
    }

    public static Pair<Integer, String> getStateFor6() {
        return page(6);
    }

    public static Pair<Integer, String> getStateFor10() {
        return page(10);
    }

    public static Pair<Integer, String> getStateFor12() {
        return page(12);
    }

    public static Pair<Integer, String> getStateFor49() {
        return page(49);
    }

    public static Pair<Integer, String> getStateFor52() {
        return page(52);
    }

    public static Pair<Integer, String> getStateFor57() {
        return page(57);
    }

    public static Pair<Integer, String> getStateFor40() {
        return page(40);
    }

    public static Pair<Integer, String> getStateFor41() {
        return page(41);
    }

    public static Pair<Integer, String> getStateFor46() {
        return page(46);
    }

    public static Pair<Integer, String> getStateFor47() {
        return page(47);
    }

    public static Pair<Integer, String> getStateFor19() {
        return page(19);
    }

    public static Pair<Integer, String> getStateFor20() {
        return page(20);
    }

    public static Pair<Integer, String> getStateFor21() {
        return page(21);
    }

    public static Pair<Integer, String> getStateFor82() {
        return page(82);
    }

    public static Pair<Integer, String> getStateFor30() {
        return page(30);
    }

    public static Pair<Integer, String> getStateFor33() {
        return page(33);
    }

    public static Pair<Integer, String> getStateFor34() {
        return page(34);
    }

    public static Pair<Integer, String> getStateFor35() {
        return page(35);
    }

    public static Pair<Integer, String> getStateFor36() {
        return page(36);
    }

    public static Pair<Integer, String> getStateFor72() {
        return page(72);
    }

    public static Pair<Integer, String> getStateFor73() {
        return page(73);
    }

    public static Pair<Integer, String> getStateFor77() {
        return page(77);
    }

    public static Pair<Integer, String> getStateFor83() {
        return page(83);
    }
}
