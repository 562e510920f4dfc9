/*
 * Wraps each data source request in a handler that shows a loading text when the request starts
 * and then routes the result. A successful load tells the view to rebuild from the cache, and a
 * successful transfer opens the service page. Failures go to onLoadFailed or handleError. Every
 * request carries this presenter's tag, which recycle uses to cancel the outstanding jobs in
 * ServiceHub.
 */
package transfer;

import java.util.Collections;

import app.cloudstorage3.ServiceHub;
import callbacks.ResponseHandler;

/**
 * Runs the data source's requests under one tag of its own and reports the results to the screen.
 */
public class TransferPresenterImpl implements TransferPresenter {
    public final BaseFaceListViewModel view;
    public final TransferDataSource dataSource;
    /**
     * The identity hash normally gives each presenter its own tag, so recycling one screen's
     * presenter leaves jobs tagged by another presenter running.
     */
    public final String tag = TransferPresenterImpl.class.getName() + "_" + System.identityHashCode(this);

    public TransferPresenterImpl(BaseFaceListViewModel view, TransferDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    public void start() {
        loadMore(false);
    }

    @Override
    public void loadMore(boolean isLoadMore) {
        dataSource.load(isLoadMore, new ResponseHandler<Integer>() {
            @Override
            public void onRequest() {
                view.showLoadingText("");
            }

            @Override
            public void onResponse(int errorCode, Integer data, String message) {
                if (errorCode == 0) {
                    view.onDataChanged();
                } else {
                    view.onLoadFailed(message);
                }
            }
        }, tag);
    }

    @Override
    public void transfer(String destDeviceId, int destChannelId, String srcDeviceId, int srcChannelId) {
        dataSource.transfer(destDeviceId, destChannelId, srcDeviceId, srcChannelId, new ResponseHandler<Integer>() {
            @Override
            public void onRequest() {
                view.showLoadingText("");
            }

            @Override
            public void onResponse(int errorCode, Integer data, String message) {
                if (errorCode == 0) {
                    view.openServicePage();
                } else {
                    // Unlike a load failure, a transfer failure passes the error code on, so the
                    // screen can react to each code.
                    view.handleError(errorCode, message);
                }
            }
        }, tag);
    }

    @Override
    public void recycle() {
        ServiceHub.INSTANCE.cancelJobs(Collections.singletonList(tag));
    }
}
