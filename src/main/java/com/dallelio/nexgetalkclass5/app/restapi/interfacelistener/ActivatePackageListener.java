package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Screen that activates a call package. It is handed the row's progress views before the request
 * is sent.
 */
public interface ActivatePackageListener {

    void setProgress(ProgressBar progressBar, View progressBackground);
}
