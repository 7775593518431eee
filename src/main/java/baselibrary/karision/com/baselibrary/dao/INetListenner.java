package baselibrary.karision.com.baselibrary.dao;

import baselibrary.karision.com.baselibrary.model.IBaseModel;

/**
 * Receives the result of an HttpUtils request, on the main thread.
 */
public interface INetListenner<T extends IBaseModel> {
    /**
     * model is never null; a failure arrives as a result with errcode -1.
     */
    void onResult(T model);
}
