/*
 * Holds a boolean result flag and a money amount as an int, with a setter and a getter for each.
 */
package com.cb.entity;

public class BalanceEntity {

    private boolean result;
    private int money;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public boolean isResult() {
        return result;
    }

    public int getMoney() {
        return money;
    }
}
