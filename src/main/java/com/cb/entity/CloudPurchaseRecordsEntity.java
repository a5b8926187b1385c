/*
 * Holds a page of ItemsEntity rows under a count, a result flag and pageCount; each row can carry
 * one WinnerEntity and a list of ImagesEntity. The layout matches AnnounceGoneEntity, except that
 * the wrapper has no total and the rows have no isrbatebuy field. No method does more than store
 * or return a field, so nulls, zeros and any agreement between count, pageCount and the list size
 * are left to callers.
 */
package com.cb.entity;

import java.util.List;

/**
 * Built empty through its implicit no-argument constructor; until set, ints read 0, result reads
 * false and items is null.
 */
public class CloudPurchaseRecordsEntity {

    /**
     * count and pageCount are independent plain ints; nothing here derives one from the other or
     * from items.size().
     */
    private int count;
    private boolean result;
    private int pageCount;
    private List<ItemsEntity> items;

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
     * Keeps the caller's list object rather than a copy, so edits made to it afterwards are
     * visible through getItems, and the reverse.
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
     * Returns null if setItems was never called, so iterate only after a null check.
     */
    public List<ItemsEntity> getItems() {
        return items;
    }

    /**
     * A static nested type with its own implicit constructor. It is a different class from
     * AnnounceGoneEntity.ItemsEntity despite the same simple name and similar fields, so an object
     * of one cannot be used where the other is declared.
     */
    public static class ItemsEntity {

        /**
         * Time fields stay unparsed strings; any ordering or arithmetic on them requires
         * conversion by the caller.
         */
        private String lotterytime;
        private String starttime;
        private int count;
        private String status;
        private int ordernum;
        /**
         * Null until setWinner runs, so read its fields only after checking.
         */
        private WinnerEntity winner;
        private int parts;
        private int period;
        private int id;
        private String unit;
        /**
         * remainder, parts, count and unitprice are stored without range or sign checks, and no
         * method relates remainder to count or parts.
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
         * Declared as List<?>, so elements come back as Object and callers must cast them; only
         * null can be added through this reference.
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

        public List<ImagesEntity> getImages() {
            return images;
        }

        public List<?> getOrders() {
            return orders;
        }

        /**
         * Named CloudPurchaseRecordsEntity.ItemsEntity.WinnerEntity from outside. Its count and
         * period are separate fields from the owning item's and are not kept in step by any code.
         */
        public static class WinnerEntity {

            private int id;
            private int count;
            private String name;
            private String saleid;
            private String ordertime;
            private String orderid;
            private int period;
            /**
             * createat, ordertime and the id strings are stored exactly as given, with no format
             * check.
             */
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

        /**
         * Holds an image id and path as set; it is a distinct type from the ImagesEntity classes
         * nested in the sibling entities.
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
