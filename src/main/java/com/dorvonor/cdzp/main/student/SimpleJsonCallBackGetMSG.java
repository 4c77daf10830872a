/*
 * Parses an OkGo HTTP response body with Gson into the callback's type argument and, when the
 * result is a BaseData, records its total item count. On failure it shows a toast with either the
 * exception's message or a fixed network-error text.
 */
package com.dorvonor.cdzp.main.student;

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

abstract class SimpleJsonCallBackGetMSG<T> extends AbsCallback<T> {

    protected int dataCount;

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        Type genType = getClass().getGenericSuperclass();
        // Works only for a direct subclass that fixes T, such as an anonymous new
        // SimpleJsonCallBackGetMSG<Foo>(){}; otherwise the cast fails.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        Gson gson = new Gson();
        Object result = gson.fromJson(jsonReader, type);
        if(result instanceof BaseData){
            // A null count leaves dataCount at its previous value.
            if (((BaseData)result).getDataCount()!=null){
                dataCount = ((BaseData)result).getDataCount();
            }
            ((BaseData)result).getResultId().intValue();
        }
        return (T) result;
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        Throwable e = response.getException();
        // IllegalStateException messages are shown to the user as they are; any other error gets
        // the fixed text.
        if (e instanceof IllegalStateException) {
            Toast.makeText(App.getInstance(),e.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(App.getInstance(),"数据获取失败,请检测您的网络", Toast.LENGTH_LONG).show();
        }
    }
}
