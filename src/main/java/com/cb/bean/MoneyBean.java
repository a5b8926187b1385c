/*
 * Holds a boolean result flag and an amount of money as a double, with a setter and a getter for
 * each.
 */
package com.cb.bean;

public class MoneyBean {

    private boolean result;
    private double money;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public boolean isResult() {
        return result;
    }

    public double getMoney() {
        return money;
    }
}
