package family.momo.com.family;

/**
 * "是否确定退出登录" confirmed from the drawer: the session ends as in ClearDataClickListener.
 */
class LogoutConfirmClickListener extends ClearDataClickListener {
    final MainActivity.MenuClickListener owner;

    LogoutConfirmClickListener(MainActivity.MenuClickListener owner) {
        this.owner = owner;
    }
}
