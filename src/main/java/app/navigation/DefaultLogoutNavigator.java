package app.navigation;

/**
 * 登出后的默认导航策略
 */
public class DefaultLogoutNavigator extends LogoutNavigator {
}
