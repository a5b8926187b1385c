/*
 * Holds only the boolean result flag of an update-address reply.
 */
package com.cb.entity;

public class UpdateAddressEntity {

    private boolean result;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
