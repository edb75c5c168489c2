package com.belnedor.fuji.view;

/**
 * Callbacks for the two YesOrNoDialog buttons; each receives the dialog that was clicked.
 */
public interface YesOrNoDialogInterface {
    void yesOnClick(YesOrNoDialog yesOrNoDialog);

    void noOnClick(YesOrNoDialog yesOrNoDialog);
}
