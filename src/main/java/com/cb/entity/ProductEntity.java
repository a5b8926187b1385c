/*
 * Mutable holder for a result flag and a list of ItemsEntity rows; unlike the other list holders,
 * it has no count field. Accessors store and return values unchanged.
 */
package com.cb.entity;

import java.util.List;

public class ProductEntity {

    private boolean result;
    private List<ItemsEntity> items;

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Keeps the given reference, so the caller and this holder share one list.
     */
    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public boolean isResult() {
        return result;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    /**
     * Static nested row with an int id, an int ordernum and four string fields. ordernum is only
     * stored here, and this class does not sort the list by it.
     */
    public static class ItemsEntity {
        private int id;
        private String typeno;
        private String status;
        private String description;
        private String typename;
        private int ordernum;

        public void setId(int id) {
            this.id = id;
        }

        public void setTypeno(String typeno) {
            this.typeno = typeno;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public void setOrdernum(int ordernum) {
            this.ordernum = ordernum;
        }

        public int getId() {
            return id;
        }

        public String getTypeno() {
            return typeno;
        }

        public String getStatus() {
            return status;
        }

        public String getDescription() {
            return description;
        }

        public String getTypename() {
            return typename;
        }

        public int getOrdernum() {
            return ordernum;
        }
    }
}
