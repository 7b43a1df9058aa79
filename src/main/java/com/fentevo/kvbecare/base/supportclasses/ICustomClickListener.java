/*
 * Declares one no-argument action to run when a dialog button is pressed.
 */
package com.fentevo.kvbecare.base.supportclasses;

/**
 * Callback for a button of a dialog shown by AlertDialogManager.
 */
public interface ICustomClickListener {
    void onClick();
}
