package defaultpackage;

import android.view.ViewGroup;

/**
 * Only groups the nested callback type; it declares no members of its own.
 */
public interface AdContainerHost {


    interface AdContainerCallback extends BaseCallback {
        // 关闭容器
        void  onClose();
        // 显示广告,在此处加容器可见
        void onShow();
        //获取广告容器
        ViewGroup getContainer();
        // 获取尺寸
        int[] getSize();
        // 获取位置索引
        int getPosition();
        //  更新状态
        void  setState(boolean show, boolean animation);
    }

}
