/*
 * Parses an HTTP response body with Gson into the callback's type argument and reports failures as
 * toasts. For BaseData results it keeps dataCount and rejects any resultId other than 200 by
 * throwing an IllegalStateException that carries resultType, and onError shows that message as the
 * toast text.
 */
package com.dorvonor.cdzp.base;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.dorvonor.cdzp.app.util.App;
import com.dorvonor.cdzp.bean.BaseData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class SimpleJsonCallBack<T> extends AbsCallback<T>
{

    /**
     * Keeps the last non-null dataCount, so a response without one leaves the old value in place.
     */
    protected int dataCount;

    @Override
    public T convertResponse(Response response) throws Throwable
    {
        ResponseBody body = response.body();
        if (body == null)
        {
            return null;
        }

        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        //通过反射获取泛型类型
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // The type comes from the subclass's generic superclass, so a subclass must extend this
        // class directly with a concrete type argument, or the ParameterizedType cast fails.
        Object o = gson.fromJson(jsonReader, type);

        if(o instanceof BaseData){
            BaseData data = (BaseData)o;
            if(data.getDataCount()!=null){
                dataCount = data.getDataCount();
            }

            if(data.getResultId()!=200){
                throw new IllegalStateException(data.getResultType());
            }else {
                return (T) o;
            }
        }else {
            return (T) o;
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response)
    {
        super.onError(response);
        Throwable exception = response.getException();
        // An IllegalStateException shows its own message; any other failure shows a fixed
        // network-failure text.
        if(exception instanceof IllegalStateException){
            Toast.makeText(App.getInstance(),exception.getMessage(),Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(App.getInstance(), "数据获取失败,请检测您的网络",Toast.LENGTH_LONG).show();
        }
    }

}
