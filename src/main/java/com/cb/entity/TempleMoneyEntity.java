/*
 * Mutable holder for a result flag and a list of ItemsEntity rows, each with an id, a descrption
 * string and two int amounts, all stored and returned unchanged.
 */
package com.cb.entity;

import java.util.List;

public class TempleMoneyEntity {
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

    public static class ItemsEntity {
        private int id;
        /**
         * The field and its accessors all use the spelling descrption; keep them matched when
         * changing any of them.
         */
        private String descrption;
        /**
         * money and handsel are plain ints with no range or sign check and no link between them.
         */
        private int money;
        private int handsel;

        public void setId(int id) {
            this.id = id;
        }

        public void setDescrption(String descrption) {
            this.descrption = descrption;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setHandsel(int handsel) {
            this.handsel = handsel;
        }

        public int getId() {
            return id;
        }

        public String getDescrption() {
            return descrption;
        }

        public int getMoney() {
            return money;
        }

        public int getHandsel() {
            return handsel;
        }
    }
}
