// Stand-in for the OTP widget's completion callback (com.mukesh), which no registry serves.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
