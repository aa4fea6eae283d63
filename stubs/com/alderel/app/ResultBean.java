/* Stand-in for the ehoo pay screen's result, which can't be had here. */
package com.alderel.app;

public class ResultBean {
    private final boolean success;

    public ResultBean(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
