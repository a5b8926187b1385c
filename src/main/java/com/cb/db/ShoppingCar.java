/*
 * Plain entity for one cart row: an image url, a title, a count and a unit, plus a nullable id
 * that stays null until the row is inserted. ShoppingCarDao builds it through the five-argument
 * constructor in column order and writes the id back after an insert.
 */
package com.cb.db;

/**
 * Entity mapped to table "SHOPPING_CAR".
 */
public class ShoppingCar {

    private Long id;
    private String url;
    private String title;
    /**
     * Primitive int to match the NOT NULL COUNT column; it is 0 if never set.
     */
    private int count;
    private String unit;

    public ShoppingCar() {
    }

    public ShoppingCar(Long id, String url, String title, int count, String unit) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.count = count;
        this.unit = unit;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
