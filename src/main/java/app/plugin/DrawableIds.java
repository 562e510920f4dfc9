/*
 * Holds fixed int constants that PluginLauncher passes as the "imageRes" extra when it opens a
 * plug-in page. The named ones are picked either by a page's open methods or by
 * getSwitchResByIndex and getSwitchResByType. Each constant named drawable followed by digits
 * repeats its own value in its name.
 */
package app.plugin;

public final class DrawableIds {
    /**
     * Icon passed by openSmartLock, openSmartLockFragment and openSmartLockFragmentForResult.
     */
    public static final int smartLockIcon = 2131231660;
    /**
     * Icon passed by openSmokeSensor and openSmokeSensorFragment.
     */
    public static final int smokeSensorIcon = 2131234209;
    /**
     * Returned by getSwitchResByType for model "1003".
     */
    public static final int switchIconRes1003 = 2131231150;
    /**
     * Returned by getSwitchResByType for model "1004".
     */
    public static final int switchIconRes1004 = 2131234249;
    public static final int drawable2131232496 = 2131232496;
    public static final int drawable2131232497 = 2131232497;
    public static final int drawable2131232499 = 2131232499;
    public static final int drawable2131234278 = 2131234278;
    public static final int drawable2131232500 = 2131232500;
    public static final int drawable2131234280 = 2131234280;
    public static final int drawable2131232501 = 2131232501;
    /**
     * Icon passed by openControl and openControlFragment.
     */
    public static final int controlIcon = 2131231153;
    /**
     * Icon passed by openCharge and openChargeFragment.
     */
    public static final int chargeIcon = 2131231775;
    public static final int drawable2131234600 = 2131234600;
    public static final int drawable2131231761 = 2131231761;
    public static final int drawable2131232506 = 2131232506;
    /**
     * Returned by getSwitchResByType for model "1005".
     */
    public static final int switchIconRes1005 = 2131232185;
    /**
     * Returned by getSwitchResByIndex for every outlet except 2, including the index 1 that
     * openSwitch and openSwitchFragment use.
     */
    public static final int switchIconOff = 2131234348;
    public static final int drawable2131232546 = 2131232546;
    public static final int drawable2131232560 = 2131232560;
    public static final int drawable2131232562 = 2131232562;
    public static final int drawable2131232583 = 2131232583;
    public static final int drawable2131232529 = 2131232529;
    /**
     * Returned by getSwitchResByType for any model not listed in its switch.
     */
    public static final int switchIconDefault = 2131232175;
    /**
     * Icon passed by openAdvancedSetting and openAdvancedSettingFragment.
     */
    public static final int advancedSettingIcon = 2131232091;
    public static final int drawable2131232470 = 2131232470;
    public static final int drawable2131232629 = 2131232629;
    public static final int drawable2131232471 = 2131232471;
    public static final int drawable2131232635 = 2131232635;
    public static final int drawable2131232472 = 2131232472;
    public static final int drawable2131232639 = 2131232639;
    public static final int drawable2131232473 = 2131232473;
    public static final int drawable2131232641 = 2131232641;
    public static final int drawable2131232474 = 2131232474;
    public static final int drawable2131232642 = 2131232642;
    public static final int drawable2131232475 = 2131232475;
    public static final int drawable2131232643 = 2131232643;
    public static final int drawable2131232476 = 2131232476;
    public static final int drawable2131232647 = 2131232647;
    public static final int drawable2131232477 = 2131232477;
    public static final int drawable2131232648 = 2131232648;
    public static final int drawable2131232478 = 2131232478;
    public static final int drawable2131232651 = 2131232651;
    public static final int drawable2131232479 = 2131232479;
    public static final int drawable2131232652 = 2131232652;
    public static final int drawable2131232480 = 2131232480;
    public static final int drawable2131232653 = 2131232653;
    public static final int drawable2131232481 = 2131232481;
    public static final int drawable2131232654 = 2131232654;
    public static final int drawable2131232482 = 2131232482;
    public static final int drawable2131232655 = 2131232655;
    public static final int drawable2131232483 = 2131232483;
    public static final int drawable2131232657 = 2131232657;
    public static final int drawable2131232484 = 2131232484;
    public static final int drawable2131232658 = 2131232658;
    public static final int drawable2131232485 = 2131232485;
    public static final int drawable2131232659 = 2131232659;
    public static final int drawable2131232486 = 2131232486;
    public static final int drawable2131232661 = 2131232661;
    public static final int drawable2131232487 = 2131232487;
    public static final int drawable2131232665 = 2131232665;
    public static final int drawable2131232488 = 2131232488;
    public static final int drawable2131232674 = 2131232674;
    public static final int drawable2131232489 = 2131232489;
    public static final int drawable2131232676 = 2131232676;
    public static final int drawable2131232490 = 2131232490;
    public static final int drawable2131232677 = 2131232677;
    public static final int drawable2131232491 = 2131232491;
    public static final int drawable2131232780 = 2131232780;
    public static final int drawable2131232492 = 2131232492;
    public static final int drawable2131232782 = 2131232782;
    public static final int drawable2131232493 = 2131232493;
    public static final int drawable2131233217 = 2131233217;
    public static final int drawable2131232494 = 2131232494;
    /**
     * Icon passed by openRouterIndex and openRouterIndexFragment.
     */
    public static final int routerIcon = 2131233300;
    public static final int drawable2131232495 = 2131232495;
    public static final int drawable2131234177 = 2131234177;
    public static final int drawable2131231243 = 2131231243;
    public static final int drawable2131232502 = 2131232502;
    /**
     * Icon passed by openLight and openLightFragment.
     */
    public static final int lightIcon = 2131231099;
    public static final int drawable2131234262 = 2131234262;
    /**
     * Returned by getSwitchResByIndex only for outlet 2.
     */
    public static final int switchIconOn = 2131234341;
    public static final int drawable2131232504 = 2131232504;
    public static final int drawable2131234415 = 2131234415;
    /**
     * Icon passed by openLinkage.
     */
    public static final int linkageIcon = 2131231428;
    public static final int drawable2131232526 = 2131232526;
    public static final int drawable2131232615 = 2131232615;
    /**
     * Icon passed by openGasSensor and openGasSensorFragment.
     */
    public static final int gasSensorIcon = 2131231958;
    public static final int drawable2131232507 = 2131232507;
    public static final int drawable2131232505 = 2131232505;
    /**
     * Icon passed by openDwSensor and openDwSensorFragment.
     */
    public static final int dwSensorIcon = 2131234392;
    public static final int drawable2131232503 = 2131232503;
    /**
     * Returned by getSwitchResByType for model "1101".
     */
    public static final int switchIconRes1101 = 2131231076;
    public static final int drawable2131232588 = 2131232588;
    /**
     * Returned by getSwitchResByType for model "1002".
     */
    public static final int switchIconRes1002 = 2131231922;
    public static final int drawable2131232612 = 2131232612;
    public static final int drawable2131232527 = 2131232527;
    public static final int drawable2131232603 = 2131232603;
    /**
     * Returned by getSwitchResByType for model "1102".
     */
    public static final int switchIconRes1102 = 2131231146;
    public static final int drawable2131232614 = 2131232614;
    public static final int drawable2131232605 = 2131232605;
    /**
     * Returned by getSwitchResByType for model "1103".
     */
    public static final int switchIconRes1103 = 2131230836;
    public static final int drawable2131232498 = 2131232498;
    public static final int drawable2131231397 = 2131231397;
    public static final int drawable2131231985 = 2131231985;
    public static final int drawable2131231987 = 2131231987;
    public static final int drawable2131232369 = 2131232369;
    public static final int drawable2131232416 = 2131232416;
    public static final int drawable2131232465 = 2131232465;
    public static final int drawable2131232466 = 2131232466;
    public static final int drawable2131232467 = 2131232467;
    public static final int drawable2131232468 = 2131232468;
    public static final int drawable2131232469 = 2131232469;
    public static final int drawable2131232524 = 2131232524;
}
