package com.garnorio.xiuxianba.bean;

import com.garnorio.xiuxianba.vo.DynamicStateVo;

/**
 * 动态中被锁定的图片点击解锁的回调（由列表适配器调用，页面实现）。
 */
public interface UnBlockListener {

    /**
     * 点击了被锁定的图片，弹出解锁界面
     *
     * @param dynamicStateVo 该图片所在的动态
     */
    void onUnBlock(DynamicStateVo dynamicStateVo);
}
