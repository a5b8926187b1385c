/*
 * Holds a user name and a list of ItemsEntity lines, each pairing a sale id (long) with a count
 * (int). Nothing here checks the values, so zero counts or repeated sale ids pass through exactly
 * as they were set.
 */
package com.cb.bean;

import java.util.List;

/**
 * Order sent to the server as JSON: the user's name and one count per sale id.
 */
public class OrderBean {

    private String name;
    private List<ItemsEntity> items;

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    /**
     * One order line; being static, it can be created without an enclosing OrderBean.
     */
    public static class ItemsEntity {
        private int count;
        private long saleid;

        public void setCount(int count) {
            this.count = count;
        }

        public void setSaleid(long saleid) {
            this.saleid = saleid;
        }

        public int getCount() {
            return count;
        }

        public long getSaleid() {
            return saleid;
        }
    }
}
