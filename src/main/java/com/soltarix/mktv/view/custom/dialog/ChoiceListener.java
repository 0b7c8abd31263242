package com.soltarix.mktv.view.custom.dialog;

import com.soltarix.mktv.view.custom.ChoiceDialog;

/** The button listener of {@link ChoiceDialog} under this name. */
public interface ChoiceListener extends ChoiceDialog.DialogClickListener {
}
