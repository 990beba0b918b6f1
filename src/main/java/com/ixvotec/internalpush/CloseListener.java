package com.ixvotec.internalpush;

/**
 * Hears that a promotion was closed, by a click on it or by the user.
 */
public interface CloseListener {
    void onClose();
}
