/* Stand-in for the ehoo pay screen's listener, which can't be had here. */
package com.alderel.app;

public interface OnPayListener {
    boolean onPostPayResult(ResultBean resultbean);
}
