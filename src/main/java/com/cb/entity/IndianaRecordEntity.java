/*
 * Mutable data holder for a record list: a result flag, a count and a list of ItemsEntity rows.
 * Each row can carry a WinnerEntity and a list of ImagesEntity. Every field is read and written
 * only through its plain getter and setter, and nothing is validated, converted or copied. Unset
 * fields keep Java defaults: ints read 0, the flag reads false, and strings and lists read null
 * until set.
 */
package com.cb.entity;

import java.util.List;

public class IndianaRecordEntity {
    /**
     * Stored as given. Nothing ties it to the size of items, so it can differ from
     * getItems().size().
     */
    private int count;
    private boolean result;
    private List<ItemsEntity> items;

    public void setCount(int count) {
        this.count = count;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Keeps the caller's list reference itself, so later changes made through either reference are
     * seen by both. Passing null makes getItems return null.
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

    public List<ItemsEntity> getItems() {
        return items;
    }

    /**
     * Static nested class, so instances are built without an outer IndianaRecordEntity. Its times,
     * such as lotterytime, starttime, changedtime and servertime, are kept as raw strings and
     * never parsed here.
     */
    public static class ItemsEntity {
        private String lotterytime;
        private String starttime;
        private int count;
        private String status;
        private int ordernum;
        /**
         * Null until setWinner is called, so callers must check it before reading winner fields.
         */
        private WinnerEntity winner;
        private int parts;
        private int period;
        private int id;
        private String unit;
        /**
         * count, parts, remainder and unitprice are independent ints here; no relation between
         * them is computed or enforced.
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
         * Wildcard element type: callers can read elements only as Object and cannot add anything
         * but null through this reference.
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

        public void setWinner(WinnerEntity winner) {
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

        public WinnerEntity getWinner() {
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

        /**
         * May return null or an empty list, so code that reads the first image has to check both.
         */
        public List<ImagesEntity> getImages() {
            return images;
        }

        /**
         * Returns the same wildcard list that was set, or null if setOrders was never called.
         */
        public List<?> getOrders() {
            return orders;
        }

        /**
         * Image row attached to an item through setImages. id, path, filename and url are stored
         * separately, and none is derived from the others.
         */
        public static class ImagesEntity {
            private int id;
            private String path;
            private String filename;
            private String url;

            public void setId(int id) {
                this.id = id;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getId() {
                return id;
            }

            public String getPath() {
                return path;
            }

            public String getFilename() {
                return filename;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
