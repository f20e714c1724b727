package com.garnorio.xiuxianba.entity;

/**
 * 订单状态。调用方用 "" + OrderState.X 与服务器返回的 orderState 字符串比较，
 * 所以常量名就是服务器上的状态值。
 */
public enum OrderState {
    /** 黑名单 */
    BLACK,
    /** 已取消 */
    CANCEL,
    /** 已拒绝 */
    REJECT,
    /** 自定义（卖家自己占用的时间段） */
    COSTOM,
    /** 已支付 */
    PAY,
    /** 已确认 */
    CONFIRM,
    /** 已提交 */
    SUBMIT,
    /** 待支付 */
    WAITPAY
}
