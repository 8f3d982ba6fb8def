// Stand-in for Huawei HMF's OnFailureListener (not served here): receives a task's failure.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
