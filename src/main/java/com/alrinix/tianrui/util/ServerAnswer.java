package com.alrinix.tianrui.util;

import android.content.Context;
import android.widget.Toast;

import com.garbefen.devlib.comp.CommAsyncTask;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one signed request and reads the server's answer: success goes to onAnswer, a refusal
 * or a failed request to onRefused, which shows its message.
 */
public abstract class ServerAnswer implements CommAsyncTask.TaskFinishedListener {
    private final Context context;

    protected ServerAnswer(Context context) {
        this.context = context;
    }

    /** Posts js, signed, to the path under api/service/. */
    public CommAsyncTask send(String path, JSONObject js) {
        // A new task per call; e.g. "user/login" goes to api/service/user/login.
        CommAsyncTask task = new CommAsyncTask(context, "api/service/" + path, CommAsyncTask.POST_METHOD, this);
        // The body is what SignatureUtil.params builds from js, not js as is.
        task.execute(SignatureUtil.params(js, context));
        return task;
    }

    /** The whole answer, whose data and message the caller reads. */
    protected abstract void onAnswer(JSONObject answer) throws Exception;

    protected void onRefused(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinished(Map result) {
        try {
            // A missing or non-JSON result throws and ends in onRefused with the 加载失败 prefix.
            JSONObject answer = new JSONObject(result.get(CommAsyncTask.SUCCESS_KEY).toString());
            // getBoolean throws when "success" is absent, which also ends as a refusal.
            if (answer.getBoolean("success")) {
                onAnswer(answer);
            } else {
                onRefused(answer.optString("message"));
            }
        } catch (Exception e) {
            // Exceptions from onAnswer itself land here too, so a subclass's parse error is shown
            // as a load failure.
            onRefused("加载失败:" + e.getMessage());
        }
    }

    @Override
    public void onError(String errorMsg) {
        // Transport errors are shown as given, without the prefix.
        onRefused(errorMsg);
    }
}
