/*
 * Holds only the boolean result flag of an add-address reply.
 */
package com.cb.entity;

public class AddAddressEntity {

    private boolean result;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
