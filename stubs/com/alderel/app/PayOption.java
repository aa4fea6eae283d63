/* Stand-in for the ehoo pay screen's options, which can't be had here. */
package com.alderel.app;

public class PayOption {
    private String openChargePoint;
    private String orderDate;
    private String orderID;

    public void setOpenChargePoint(String chargePoint) {
        openChargePoint = chargePoint;
    }

    public String getOpenChargePoint() {
        return openChargePoint;
    }

    public void setOrderDate(String date) {
        orderDate = date;
    }

    public void setOrderID(String id) {
        orderID = id;
    }
}
