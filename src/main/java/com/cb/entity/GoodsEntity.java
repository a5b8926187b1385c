/*
 * Holds a page of ItemsEntity rows under total, count, result and pageCount. Each row keeps a list
 * of ImagesEntity and a winner typed only as Object. The layout matches AnnounceGoneEntity, minus
 * the isrbatebuy field and the typed WinnerEntity. Each method only stores or returns a field, so
 * any check on values, or on agreement between the counts and the list, is the caller's job.
 */
package com.cb.entity;

import java.util.List;

/**
 * Built empty by the implicit no-argument constructor; until set, ints read 0, result reads false
 * and items is null.
 */
public class GoodsEntity {

    /**
     * total, count and pageCount each hold just the last value set; nothing computes pageCount
     * from total or checks count against items.size().
     */
    private int total;
    private int count;
    private boolean result;
    private int pageCount;
    private List<ItemsEntity> items;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * The list reference is kept as passed, not copied, so changes the caller makes to it later
     * show through getItems.
     */
    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public boolean isResult() {
        return result;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Null when setItems was never called, so check before iterating.
     */
    public List<ItemsEntity> getItems() {
        return items;
    }


    /**
     * A static nested class that can be created without an outer GoodsEntity. It is a separate
     * type from the other ItemsEntity classes in this package despite the shared name.
     */
    public static class ItemsEntity {

        private String lotterytime;
        private String starttime;
        private int count;
        private String status;
        private int ordernum;
        /**
         * Typed as Object, so any value is accepted; callers must test its runtime type before
         * casting, and it is null until set.
         */
        private Object winner;
        private int parts;
        private int period;
        private int id;
        private String unit;
        /**
         * remainder, count, parts and unitprice are stored without sign or range checks, and no
         * method relates them.
         */
        private int remainder;
        private int unitprice;
        private String changedtime;
        private String productid;
        private String servertime;
        private String producttype;
        private int timeout;
        private String productname;
        private List<ImagesEntity> images;
        /**
         * The element type is open, so elements read as Object and only null can be added through
         * this reference.
         */
        private List<?> orders;

        public void setLotterytime(String lotterytime) {
            this.lotterytime = lotterytime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setOrdernum(int ordernum) {
            this.ordernum = ordernum;
        }

        public void setWinner(Object winner) {
            this.winner = winner;
        }

        public void setParts(int parts) {
            this.parts = parts;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setRemainder(int remainder) {
            this.remainder = remainder;
        }

        public void setUnitprice(int unitprice) {
            this.unitprice = unitprice;
        }

        public void setChangedtime(String changedtime) {
            this.changedtime = changedtime;
        }

        public void setProductid(String productid) {
            this.productid = productid;
        }

        public void setServertime(String servertime) {
            this.servertime = servertime;
        }

        public void setProducttype(String producttype) {
            this.producttype = producttype;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }

        public void setImages(List<ImagesEntity> images) {
            this.images = images;
        }

        public void setOrders(List<?> orders) {
            this.orders = orders;
        }

        public String getLotterytime() {
            return lotterytime;
        }

        public String getStarttime() {
            return starttime;
        }

        public int getCount() {
            return count;
        }

        public String getStatus() {
            return status;
        }

        public int getOrdernum() {
            return ordernum;
        }

        public Object getWinner() {
            return winner;
        }

        public int getParts() {
            return parts;
        }

        public int getPeriod() {
            return period;
        }

        public int getId() {
            return id;
        }

        public String getUnit() {
            return unit;
        }

        public int getRemainder() {
            return remainder;
        }

        public int getUnitprice() {
            return unitprice;
        }

        public String getChangedtime() {
            return changedtime;
        }

        public String getProductid() {
            return productid;
        }

        public String getServertime() {
            return servertime;
        }

        public String getProducttype() {
            return producttype;
        }

        public int getTimeout() {
            return timeout;
        }

        public String getProductname() {
            return productname;
        }

        public List<ImagesEntity> getImages() {
            return images;
        }

        public List<?> getOrders() {
            return orders;
        }

        /**
         * Holds an image id and path as given, and only those two fields, unlike
         * GoodsDetailEntity2.ImagesEntity with its filename and url.
         */
        public static class ImagesEntity {

            private int id;
            private String path;

            public void setId(int id) {
                this.id = id;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public int getId() {
                return id;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
