package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Screen that activates a call package. It is handed the row's progress views before the request
 * is sent, then the answer of the activation (CommunicationManager.activateCallPackage).
 */
public interface ActivatePackageListener {

    void setProgress(ProgressBar progressBar, View progressBackground);

    void activatePackageSuccessResponse(String message);

    void activatePackageFailureResponse(String message);
}
