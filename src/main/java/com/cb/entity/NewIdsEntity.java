/*
 * Mutable holder for a result flag, a count and a list of Integer ids; the list is stored by
 * reference and count is not checked against its size.
 */
package com.cb.entity;

import java.util.List;

public class NewIdsEntity {
    private int count;
    private boolean result;
    private List<Integer> items;

    public void setCount(int count) {
        this.count = count;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setItems(List<Integer> items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public boolean isResult() {
        return result;
    }

    public List<Integer> getItems() {
        return items;
    }
}
