/* Stand-in for China Telecom egame's exit callback, which can't be had here; the game implements it. */
package cn.play.dserv;

public interface ExitCallBack {
    void exit();

    void cancel();
}
