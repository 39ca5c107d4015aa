package com.fenvidor.pdf.camera.scanner.contract;

import com.fenvidor.pdf.camera.scanner.base.ResultCallback;

/**
 * Empty contract: View adds nothing beyond ResultCallback, and Presenter declares no methods.
 */
public interface CropContract {
    interface View extends ResultCallback<Presenter> {
    }

    interface Presenter {
    }
}
