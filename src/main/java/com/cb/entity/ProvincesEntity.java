/*
 * Holds a result flag and a list of items that each pair a code with a display value, both kept as
 * Strings.
 */
package com.cb.entity;

import java.util.List;

public class ProvincesEntity {

    private boolean result;
    private List<ItemsEntity> items;

    public void setResult(boolean result) {
        this.result = result;
    }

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
     * One entry of the list: the code and the value text shown for it.
     */
    public static class ItemsEntity {
        private String code;
        private String value;

        public void setCode(String code) {
            this.code = code;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }
    }
}
