package com.yuntongxun.ecdemo.ui.chatting.model;

/**
 * The kinds of chat rows besides the plain text row; the ordinal is the list's view type.
 */
public enum ChattingRowType {
    /** A received message carrying an order (OrderDescriptionRxRow). */
    TEXT_ORDER_RECEIVED,
    /** A received notice (AttationDescriptionRxRow). */
    TEXT_ATTATION_RECEIVED
}
