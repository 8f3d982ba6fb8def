// Stand-in for Huawei HMF's OnSuccessListener (not served here): receives a task's result.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
