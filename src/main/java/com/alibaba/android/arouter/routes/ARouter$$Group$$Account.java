/*
 * Fills a caller-supplied route map with the account group's fourteen destinations: eleven screens
 * and three providers. Each capitalized key maps to a RouteMeta holding the route type, the target
 * class, the key in lowercase and the group "account". The single method keeps no state and only
 * adds entries, so calling it again just puts fresh RouteMeta objects under the same keys.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpaccountimplmodule.AccountModifyPwdController;
import com.jaltatia.tpaccountimplmodule.AccountServiceImp;
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl;
import com.jaltatia.tpaccountimplmodule.ui.AccountAgreementActivity;
import com.jaltatia.tpaccountimplmodule.ui.AccountBindActivity;
import com.jaltatia.tpaccountimplmodule.ui.AccountFingerprintVerifyActivity;
import com.jaltatia.tpaccountimplmodule.ui.AccountForgetActivity;
import com.jaltatia.tpaccountimplmodule.ui.AccountLoginActivity;
import com.jaltatia.tpaccountimplmodule.ui.AccountLoginEntranceActivity;
import com.jaltatia.tpaccountimplmodule.ui.AccountMineActivity;
import com.jaltatia.tpaccountimplmodule.ui.AccountQrcodeActivity;
import com.jaltatia.tpaccountimplmodule.ui.AccountRegisterActivity;
import com.jaltatia.tpaccountimplmodule.ui.AccountTerminalBindVerifyActivity;
import com.jaltatia.tpaccountimplmodule.ui.MineAccountSafetyActivity;

import java.util.Map;

public class ARouter$$Group$$Account
implements IRouteGroup {
    /**
     * Entries go in with Map.put, so a key already in the map has its value replaced and other
     * entries are left alone; a null map throws NullPointerException on the first put.
     */
    public void loadInto(Map<String, RouteMeta> map) {
        // This one local serves every screen entry; entries are written in key order rather than
        // grouped by type, which is why the provider local only appears partway down.
        RouteType routeType = RouteType.ACTIVITY;
        // Every build call in this group passes null for the parameter-type map, -1 for priority
        // and Integer.MIN_VALUE for extra, so only the type, class and paths vary. A lookup on
        // this map must match the key exactly, case included, while the RouteMeta carries the
        // lowercased form.
        map.put("/Account/AccountAgreementActivity", RouteMeta.build(routeType, AccountAgreementActivity.class, "/account/accountagreementactivity", "account", null, -1, Integer.MIN_VALUE));
        map.put("/Account/AccountBindActivity", RouteMeta.build(routeType, AccountBindActivity.class, "/account/accountbindactivity", "account", null, -1, Integer.MIN_VALUE));
        map.put("/Account/AccountFingerprintVerifyActivity", RouteMeta.build(routeType, AccountFingerprintVerifyActivity.class, "/account/accountfingerprintverifyactivity", "account", null, -1, Integer.MIN_VALUE));
        map.put("/Account/AccountForgetActivity", RouteMeta.build(routeType, AccountForgetActivity.class, "/account/accountforgetactivity", "account", null, -1, Integer.MIN_VALUE));
        map.put("/Account/AccountLoginActivity", RouteMeta.build(routeType, AccountLoginActivity.class, "/account/accountloginactivity", "account", null, -1, Integer.MIN_VALUE));
        map.put("/Account/AccountLoginEntranceActivity", RouteMeta.build(routeType, AccountLoginEntranceActivity.class, "/account/accountloginentranceactivity", "account", null, -1, Integer.MIN_VALUE));
        map.put("/Account/AccountMineActivity", RouteMeta.build(routeType, AccountMineActivity.class, "/account/accountmineactivity", "account", null, -1, Integer.MIN_VALUE));
        map.put("/Account/AccountQrcodeActivity", RouteMeta.build(routeType, AccountQrcodeActivity.class, "/account/accountqrcodeactivity", "account", null, -1, Integer.MIN_VALUE));
        map.put("/Account/AccountRegisterActivity", RouteMeta.build(routeType, AccountRegisterActivity.class, "/account/accountregisteractivity", "account", null, -1, Integer.MIN_VALUE));
        // From here on routeType2 marks providers, but routeType still holds ACTIVITY, so
        // AccountTerminalBindVerifyActivity and MineAccountSafetyActivity, which come after it,
        // stay screen routes.
        RouteType routeType2 = RouteType.PROVIDER;
        // The key ends in AccountService while the class is AccountServiceImp; callers reach it
        // through this key, not the class name.
        map.put("/Account/AccountService", RouteMeta.build(routeType2, AccountServiceImp.class, "/account/accountservice", "account", null, -1, Integer.MIN_VALUE));
        map.put("/Account/AccountTerminalBindVerifyActivity", RouteMeta.build(routeType, AccountTerminalBindVerifyActivity.class, "/account/accountterminalbindverifyactivity", "account", null, -1, Integer.MIN_VALUE));
        map.put("/Account/MineAccountSafetyActivity", RouteMeta.build(routeType, MineAccountSafetyActivity.class, "/account/mineaccountsafetyactivity", "account", null, -1, Integer.MIN_VALUE));
        map.put("/Account/ModifyPwdController", RouteMeta.build(routeType2, AccountModifyPwdController.class, "/account/modifypwdcontroller", "account", null, -1, Integer.MIN_VALUE));
        // The same key suffix exists in the Deposit group; the group prefix keeps
        // "/Account/StartActivityService" and "/Deposit/StartActivityService" apart.
        map.put("/Account/StartActivityService", RouteMeta.build(routeType2, StartAccountActivityImpl.class, "/account/startactivityservice", "account", null, -1, Integer.MIN_VALUE));
    }
}
