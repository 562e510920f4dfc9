/*
 * Callback given a cloud storage order and a handler that expects a Long result.
 */
package cloudservice;

import callbacks.ResponseHandler;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;

public interface CloudOrderCallback {
    void onOrderResult(CloudStorageOrderBean cloudStorageOrderBean, ResponseHandler<Long> callback);
}
