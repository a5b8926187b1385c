/*
 * A data holder for a list of announced goods records with a total count and a success flag. Each
 * record has images with a path, filename and url, and may have a winner. Fields are filled
 * through setters and read through getters, and no value is derived or checked.
 */
package com.cb.entity;

import java.util.List;

public class AnnounceEntity {

    /**
     * No code here ties it to the size of items.
     */
    private int count;
    private boolean result;

    /**
     * Null until set, so iterating it needs a null check. There is no page count here, unlike
     * AcquiredGoodsEntity.
     */
    private List<ItemsEntity> items;

    public void setCount(int count) {
        this.count = count;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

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
     * Has the same fields as the ItemsEntity in AcquiredGoodsEntity, except that starttime and
     * orders are absent. Time fields stay raw strings. Int fields default to 0 and object fields
     * to null.
     */
    public static class ItemsEntity {
        private String lotterytime;
        private int id;
        private int count;
        private int ordernum;
        private int remainder;
        private int unitprice;
        /**
         * Free text. Nothing here limits which values it takes.
         */
        private String status;
        private int period;
        private String productname;
        private String producttype;
        private String unit;
        /**
         * A String while id is an int, so the two cannot be compared without a conversion.
         */
        private String productid;
        /**
         * An int here, while OrderResultBean keeps its timeout as a boxed Long.
         */
        private int timeout;
        private String servertime;
        private String changedtime;
        private int parts;


        /**
         * Null until set. Each element carries the extra filename and url fields of this file's
         * ImagesEntity.
         */
        private List<ImagesEntity> images;

        /**
         * Null when no winner was set, so reading its fields needs a null check.
         */
        private WinnerEntity winner;

        public String getLotterytime() {
            return lotterytime;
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
         * Returns the list that was set, so changes made through it show in this record.
         */
        public List<ImagesEntity> getImages() {
            return images;
        }

        public void setLotterytime(String lotterytime) {
            this.lotterytime = lotterytime;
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

        /**
         * Has filename and url as well as id and path. Each is stored as given, and url is not
         * built from path or filename here.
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

        /**
         * Has the same fields as the winner in AcquiredGoodsEntity. saleid and orderid are
         * Strings, so comparing them with int ids elsewhere needs a conversion.
         */
        public static class WinnerEntity {
            private int id;
            private int count;
            private String name;
            private String saleid;
            private String ordertime;
            private String orderid;
            /**
             * An int here, the same type as the period of the record it belongs to.
             */
            private int period;
            /**
             * Kept as a raw string beside ordertime, and nothing here parses or compares the two.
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
    }
}
