/*
 * Wraps one forum call for the login screens: subclasses supply send, which runs on the background
 * executor, and onSuccess, which runs on the UI thread only when the forum reports success.
 */
package com.wellaren.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellaren.activity.auth.LoadingListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ForumDataStore;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorReporter;

/**
 * A request the login screens send to the forum named by ARG_MODULE_ID in their arguments, off the
 * UI thread. The caller shows the host's loading indicator; once the forum answers it is hidden,
 * and a failure shows the forum's message.
 */
public abstract class ForumRequest extends BackgroundTask {
    private final Activity activity;
    private final ForumDataStore store;
    private final long moduleId;

    public ForumRequest(Activity activity, Bundle arguments) {
        this.activity = activity;
        store = ((ApplicationContext) activity.getApplicationContext()).forumStore;
        // The module id is read once here, so later changes to the bundle do not affect this
        // request.
        moduleId = arguments.getLong("ARG_MODULE_ID");
    }

    protected abstract ForumDataStore.Result<?> send(ForumDataStore store, long moduleId) throws Exception;

    protected abstract void onSuccess();

    @Override
    protected Object doInBackground() {
        try {
            return send(store, moduleId);
        } catch (Exception ex) {
            ErrorReporter.log(ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        ForumDataStore.Result<?> answer = (ForumDataStore.Result<?>) result;
        ((LoadingListener) activity).onLoadingFinish();
        if (answer != null && answer.success) {
            onSuccess();
        } else if (answer != null && !TextUtils.isEmpty(answer.message)) {
            Toast.makeText(activity, answer.message, Toast.LENGTH_LONG).show();
        }
    }
}
