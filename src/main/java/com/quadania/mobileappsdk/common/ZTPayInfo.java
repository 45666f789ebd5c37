package com.quadania.mobileappsdk.common;

/**
 * A payment: the game fills product id, amount (in hundredths) and extra; the order request
 * adds order id and time.
 */
public class ZTPayInfo {
    private String productId;
    private int amount;
    private String extra;
    private String orderId;
    private String time;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
