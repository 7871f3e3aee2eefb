/*
 * Asks the upgrade manager for upgrade information on a background thread and wraps either that
 * info or the API error in a Result.
 */
package com.bravimex.hub.shellapp.task;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.manager.UpgradeManager;
import com.bravimex.hub.shellapp.model.UpgradeInfo;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

public class CheckUpgradeTask extends AsyncTask<Void, Void, CheckUpgradeTask.Result> {

    @Override
    protected Result doInBackground(Void... params) {

        UpgradeManager upgradeManager = ComponentEngine.getInstance().getComponent(UpgradeManager.class);
        UpgradeInfo info = null;
        try {
            info = upgradeManager.checkUpgrade();
            Result result = new Result(null, info);
            return result;
        } catch (ApiException e) {
            ApiError error = new ApiError(e.getCode(), e.getMessage());
            // info is still null here because checkUpgrade threw before assigning it, so error
            // results carry no upgrade info.
            Result result = new Result(error, info);
            return result;
        }
    }

    /**
     * Static nested class, so it can be created and held without a task instance; a null error
     * marks a successful check.
     */
    public static final class Result {

        public Result(ApiError error, UpgradeInfo upgradeInfo) {
            this.error = error;
            this.upgradeInfo = upgradeInfo;
        }

        private ApiError error;

        private UpgradeInfo upgradeInfo;

        public ApiError getError() {
            return error;
        }

        public UpgradeInfo getUpgradeInfo() {
            return upgradeInfo;
        }

    }

}
