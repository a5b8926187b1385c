/*
 * Holds one item with the same flat fields as GoodsDetailEntity, but gives orders a concrete
 * element type, OrdersEntity. Its ImagesEntity adds filename and url to id and path. It does not
 * implement Serializable. Every method only stores or returns a field, so defaults are 0, false or
 * null until set and no value is checked.
 */
package com.cb.entity;

import java.util.List;

/**
 * Built empty by the implicit no-argument constructor and filled through the setters in any order.
 */
public class GoodsDetailEntity2 {
    private String lotterytime;
    private String starttime;
    private int count;
    private String status;
    private int ordernum;
    /**
     * Left as Object, so callers must check the runtime type before casting; it is null until
     * setWinner runs.
     */
    private Object winner;
    private int parts;
    private int period;
    private int id;
    private String unit;
    private int remainder;
    private int unitprice;
    private String changedtime;
    private String productid;
    private String servertime;
    private String producttype;
    private int timeout;
    private String productname;
    /**
     * Reads false until setResult(true) is called; nothing ties it to whether images or orders are
     * set.
     */
    private boolean result;
    private List<ImagesEntity> images;
    /**
     * Typed List<OrdersEntity>, so its elements need no cast, unlike the List<?> orders of the
     * sibling entities.
     */
    private List<OrdersEntity> orders;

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

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setImages(List<ImagesEntity> images) {
        this.images = images;
    }

    /**
     * Keeps the given list object itself, so additions or removals the caller makes later appear
     * through getOrders.
     */
    public void setOrders(List<OrdersEntity> orders) {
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

    public boolean isResult() {
        return result;
    }

    public List<ImagesEntity> getImages() {
        return images;
    }

    /**
     * Returns null if setOrders was never called, so check before iterating.
     */
    public List<OrdersEntity> getOrders() {
        return orders;
    }

    /**
     * A static nested class with an implicit no-argument constructor, so it can be created without
     * an outer instance. Each instance holds an order number, a part count and a creation time
     * string.
     */
    public static class OrdersEntity {
        private int ordernum;
        /**
         * parts is not checked for sign or range, and nothing sums it against the outer count or
         * remainder.
         */
        private int parts;
        /**
         * Stored unparsed, in whatever format the setter received.
         */
        private String createat;

        public void setOrdernum(int ordernum) {
            this.ordernum = ordernum;
        }

        public void setParts(int parts) {
            this.parts = parts;
        }

        public void setCreateat(String createat) {
            this.createat = createat;
        }

        public int getOrdernum() {
            return ordernum;
        }

        public int getParts() {
            return parts;
        }

        public String getCreateat() {
            return createat;
        }
    }

    /**
     * Distinct from GoodsDetailEntity.ImagesEntity despite the shared simple name. It is not
     * Serializable and has two more fields, so the two cannot be swapped in code.
     */
    public static class ImagesEntity {

        private int id;
        private String path;
        /**
         * filename and url are independent strings; no code builds url from path or filename, or
         * checks that they agree.
         */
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
