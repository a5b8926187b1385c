/*
 * Describes one item with a result flag, a list of ImagesEntity, and winner and orders fields of
 * open type. Both this class and its nested ImagesEntity implement Serializable, so an instance
 * can go through Java object serialization. Fields keep exactly what the setters store, with
 * defaults of 0, false or null.
 */
package com.cb.entity;

import java.util.List;

/**
 * Java serialization writes every non-transient field here. It therefore succeeds only when the
 * runtime objects put into winner, orders and images, and their elements, are serializable too.
 */
public class GoodsDetailEntity implements java.io.Serializable {

    private String lotterytime;
    private String starttime;
    private int count;
    private String status;
    private int ordernum;
    /**
     * Typed as Object, so any value can be set and callers must check its runtime type before
     * casting; it is null when unset.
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
     * result sits beside the item fields in this one flat object rather than in a separate paging
     * wrapper, and it reads false until set.
     */
    private boolean result;
    private List<ImagesEntity> images;
    /**
     * The element type is open, so elements read as Object, and only null can be added through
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

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Stores the caller's list reference, so later changes to that list change what getImages
     * returns.
     */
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

    public boolean isResult() {
        return result;
    }

    public List<ImagesEntity> getImages() {
        return images;
    }

    public List<?> getOrders() {
        return orders;
    }

    /**
     * Implements Serializable so that the images held in the outer object's list can be serialized
     * along with it. Without this, serializing a non-empty images list would fail with
     * NotSerializableException.
     */
    public static class ImagesEntity implements java.io.Serializable {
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
