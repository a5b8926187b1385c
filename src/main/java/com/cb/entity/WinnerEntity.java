/*
 * Mutable holder for one winner record, held by IndianaRecordEntity items. It keeps ids and counts
 * as ints, and saleid, orderid, ordertime and createat as raw strings that are never parsed or
 * checked. Every accessor stores or returns the value unchanged.
 */
package com.cb.entity;

public class WinnerEntity {
    private int id;
    private int count;
    private String name;
    private String saleid;
    private String ordertime;
    private String orderid;
    /**
     * This period is stored separately from the period on the owning item, and nothing checks that
     * the two match.
     */
    private int period;
    private String createat;

    public void setId(int id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSaleid(String saleid) {
        this.saleid = saleid;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setCreateat(String createat) {
        this.createat = createat;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getSaleid() {
        return saleid;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public String getOrderid() {
        return orderid;
    }

    public int getPeriod() {
        return period;
    }

    public String getCreateat() {
        return createat;
    }
}
