/*
 * Told when the activation-code dialog is closed by its "switch account" button.
 */
package com.talvirio.gamesdk.inter;

public interface IActivationDialogListener {

    void changeClose();
}
