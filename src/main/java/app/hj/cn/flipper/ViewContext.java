/*
 * Contract for a page in the flipper host: it supplies its root view, initialises itself, reports
 * whether data must be loaded, follows the host's lifecycle calls and takes a FlipperLayout open
 * listener.
 */
package app.hj.cn.flipper;

import android.view.View;

import app.hj.cn.widget.FlipperLayout;

public interface ViewContext {


    /**
     * 返回界面入口View
     */
    public View getView();

    /**
     * 初始化
     */
    public void init();

    /**
     * 是否需要加载数据
     */
    boolean isDataEmpty();

    /**
     * 恢复时调用
     */
    public void onResume();

    /**
     * 暂停时调用
     */
    public void onPause();

    /**
     * 停止时调用
     */
    public void onStop();

    /**
     * 销毁时调用
     */
    public void onDestroy();

    /**
     * 设置FlipperLayout的打开监听
     */
    void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener);

}
