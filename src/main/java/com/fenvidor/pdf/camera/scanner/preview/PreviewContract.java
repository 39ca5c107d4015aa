/*
 * Pairs a preview view, which is handed its presenter through a result callback, with an empty
 * presenter role.
 */
package com.fenvidor.pdf.camera.scanner.preview;

import com.fenvidor.pdf.camera.scanner.base.ResultCallback;

public interface PreviewContract {

    interface View extends ResultCallback<PreviewContract.Presenter> {

    }

    interface Presenter {

    }

}
