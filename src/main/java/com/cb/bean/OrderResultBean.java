/*
 * Holds the reply to an order request: a success flag, an order number, a pay count kept as text,
 * a boxed timeout, and two lists of sale-id and count pairs. Every field starts as false, zero or
 * null and is filled only through the setters. No value is derived or checked here.
 */
package com.cb.bean;

import java.util.List;

public class OrderResultBean {

    private boolean result;
    private String orderno;
    /**
     * Kept as a String, so using it as a number needs parsing by the caller.
     */
    private String paycount;
    /**
     * Boxed, so it stays null when never set, and unboxing it then throws a NullPointerException.
     */
    private Long timeout;

    private List<ItemsEntity> items;

    /**
     * Uses the same ItemsEntity type as items, so both lists carry the same two numbers per entry.
     */
    private List<ItemsEntity> limits;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setPaycount(String paycount) {
        this.paycount = paycount;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public void setLimits(List<ItemsEntity> limits) {
        this.limits = limits;
    }

    public boolean isResult() {
        return result;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getPaycount() {
        return paycount;
    }

    public Long getTimeout() {
        return timeout;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    public List<ItemsEntity> getLimits() {
        return limits;
    }

    /**
     * Pairs an int sale id with a count. Both are 0 until set.
     */
    public static class ItemsEntity {
        private int count;
        private int saleid;

        public void setCount(int count) {
            this.count = count;
        }

        public void setSaleid(int saleid) {
            this.saleid = saleid;
        }

        public int getCount() {
            return count;
        }

        public int getSaleid() {
            return saleid;
        }
    }
}
