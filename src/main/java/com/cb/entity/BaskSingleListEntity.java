/*
 * Nested beans for a list of share records. The outer level holds a result flag, a total and the
 * items. Each item holds the poster's user name, the creation time, a title, a product name, a
 * description and a list of image entries that each carry only a path. MyBaskSingleAdapter reads
 * every item field and, when the images list is neither null nor empty, the path of its first
 * image. Every field is a plain String, int or list, and each has a setter and a getter of the
 * same name.
 */
package com.cb.entity;

import java.util.List;

public class BaskSingleListEntity {

    private boolean result;
    private int total;
    /**
     * Null until set; readers such as the adapters need a non-null list before calling size().
     */
    private List<ItemsEntity> items;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public boolean isResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    public static class ItemsEntity {
        private String username;
        private String createtime;
        private String title;
        private String productname;
        private String description;
        /**
         * May be null or empty; MyBaskSingleAdapter checks both before reading entry 0.
         */
        private List<ImagesEntity> images;

        public void setUsername(String username) {
            this.username = username;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setImages(List<ImagesEntity> images) {
            this.images = images;
        }

        public String getUsername() {
            return username;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getTitle() {
            return title;
        }

        public String getProductname() {
            return productname;
        }

        public String getDescription() {
            return description;
        }

        public List<ImagesEntity> getImages() {
            return images;
        }

        /**
         * One image of a share record; only its path is stored, and that path is passed to the
         * image loader as the URI.
         */
        public static class ImagesEntity {
            private String path;

            public void setPath(String path) {
                this.path = path;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
