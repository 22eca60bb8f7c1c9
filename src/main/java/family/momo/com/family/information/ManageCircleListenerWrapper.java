/*
 * Item action listener that wraps the manage screen's circle adapter and keeps a reference to it.
 */
package family.momo.com.family.information;

/**
 * 管理圈圈监听器包装
 */
class ManageCircleListenerWrapper implements Infomation_managecircle.ItemActionListener {
    ManageCircleListenerWrapper(Infomation_managecircle.CircleAdapter listener) {
        this.listener = listener;
    }
    final Infomation_managecircle.CircleAdapter listener;
}
