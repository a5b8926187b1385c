/*
 * Holds one page of results: a paging header (total, count, result flag, pageCount) plus a list of
 * ItemsEntity rows. Each row can carry one WinnerEntity and a list of ImagesEntity. Every class
 * here only stores and returns what its setters were given, so all validation, and any link
 * between the counts and the list size, is left to the caller. Ints start at 0, the boolean at
 * false, and strings, lists and nested objects at null until set.
 */
package com.cb.entity;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, so an instance is built empty and filled field by
 * field through the setters, in any order.
 */
public class AnnounceGoneEntity {

    /**
     * total, count and pageCount are not checked against items.size() or against each other; each
     * holds only the value last passed to its setter.
     */
    private int total;
    private int count;
    /**
     * Stays false unless setResult(true) is called, so a freshly built instance reads as
     * unsuccessful.
     */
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
     * Stores the given list reference itself, not a copy, so later changes the caller makes to
     * that list show through getItems.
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
     * Returns null when setItems was never called, so callers must check before iterating.
     */
    public List<ItemsEntity> getItems() {
        return items;
    }

    /**
     * Being static, it needs no enclosing AnnounceGoneEntity instance and can be created on its
     * own. It shares its simple name with the ItemsEntity classes nested in the sibling entities,
     * but those are separate types, so imports must name the right one.
     */
    public static class ItemsEntity {

        /**
         * Time values are kept as raw strings with no parsing or format check, so comparing or
         * ordering them requires conversion by the caller.
         */
        private String lotterytime;
        private String starttime;
        private int count;
        private String status;
        private int ordernum;
        /**
         * Null until setWinner is called, so callers must check it before reading its fields.
         */
        private WinnerEntity winner;
        private int parts;
        /**
         * Its getter is isIsrbatebuy, following the JavaBeans is-prefix rule on the field name as
         * it stands, so the bean property name is isrbatebuy.
         */
        private boolean isrbatebuy;
        private int period;
        private int id;
        private String unit;
        /**
         * The ints here are not checked for range or sign; a negative remainder or unitprice is
         * stored as given.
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
         * The element type is left open as List<?>, so elements read as Object and callers must
         * cast them; only null can be added through this reference.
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

        public void setIsrbatebuy(boolean isrbatebuy) {
            this.isrbatebuy = isrbatebuy;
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

        public boolean isIsrbatebuy() {
            return isrbatebuy;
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
         * Named AnnounceGoneEntity.ItemsEntity.WinnerEntity from outside. Its own period and count
         * are separate from the owning item's fields of the same names, and no code keeps them
         * equal.
         */
        public static class WinnerEntity {

            private int id;
            private int count;
            private String name;
            private String saleid;
            private String ordertime;
            private String orderid;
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

        /**
         * Holds only an image id and a path string, stored as given with no check on what the path
         * names.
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
