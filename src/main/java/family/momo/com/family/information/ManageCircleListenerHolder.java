/*
 * Adapter callback tied to the manage-circle activity, holding only a reference to that activity.
 */
package family.momo.com.family.information;

/**
 * 管理圈圈监听器包装
 */
class ManageCircleListenerHolder implements Infomation_managecircle.AdapterCallback {
    ManageCircleListenerHolder(Infomation_managecircle activity) {
        this.activity = activity;
    }
    final Infomation_managecircle activity;
}
