/*
 * Mutable holder for a navigation list: a result flag, a count and a list of ItemsEntity rows,
 * each with an int id and six string fields. Fields are set and read only through plain accessors,
 * with no checks and no copying, so unset strings and the list stay null.
 */
package com.cb.entity;

import java.util.List;

public class NavBarEntity {
    private boolean result;
    private int count;
    private List<ItemsEntity> items;

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * count is stored as given and is not kept in step with items.size().
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public boolean isResult() {
        return result;
    }

    public int getCount() {
        return count;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    /**
     * Static nested row type. path, detailpath and redirect are separate strings, and none of them
     * is computed from another.
     */
    public static class ItemsEntity {
        private int id;
        private String detailpath;
        private String title;
        private String navtype;
        private String path;
        private String redirect;
        private String navproductid;

        public void setId(int id) {
            this.id = id;
        }

        public void setDetailpath(String detailpath) {
            this.detailpath = detailpath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setNavtype(String navtype) {
            this.navtype = navtype;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public void setNavproductid(String navproductid) {
            this.navproductid = navproductid;
        }

        public int getId() {
            return id;
        }

        public String getDetailpath() {
            return detailpath;
        }

        public String getTitle() {
            return title;
        }

        public String getNavtype() {
            return navtype;
        }

        public String getPath() {
            return path;
        }

        public String getRedirect() {
            return redirect;
        }

        public String getNavproductid() {
            return navproductid;
        }
    }
}
