/*
 * Plain holder for one game order; NB.pay turns its fields into form fields.
 */
package com.belsano.helper;

/**
 * 游戏订单，金额以分为单位
 */
public class NBPayInfo {
    private String cpOrderId;
    /**
     * Whole fen; NB.pay sends the integer as text, so 600 goes out as 600.
     */
    private int orderAmount;
    private String goodsId;
    private String goodsName;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    @Override
    public String toString() {
        // Fields print exactly as stored, so an unset string shows as null.
        return "NBPayInfo{cpOrderId=" + cpOrderId + ", orderAmount=" + orderAmount + ", goodsId=" + goodsId + ", goodsName=" + goodsName + "}";
    }
}
