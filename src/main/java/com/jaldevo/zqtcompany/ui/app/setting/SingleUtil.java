/*
 * Holds one process-wide refresh flag in a single shared instance.
 */
package com.jaldevo.zqtcompany.ui.app.setting;

public class SingleUtil {
    private static SingleUtil instance = null;

    public boolean isRefrsh() {
        return isRefrsh;
    }

    public void setRefrsh(boolean refrsh) {
        isRefrsh = refrsh;
    }

    private boolean isRefrsh = false;

    private SingleUtil() {

    }

    /**
     * The instance is created on the first call and reused on every later call.
     */
    public static SingleUtil getInstance() {
        if (instance == null) {
            instance = new SingleUtil();
        }

        return instance;
    }
}
