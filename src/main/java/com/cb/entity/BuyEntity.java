/*
 * Pairs an int ordernum with a boolean result flag, which read 0 and false until their setters
 * run.
 */
package com.cb.entity;

public class BuyEntity {

    private int ordernum;
    private boolean result;

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public boolean isResult() {
        return result;
    }
}
