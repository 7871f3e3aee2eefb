/*
 * Runs one login on a background thread: it logs out the current user, logs in with the given
 * account number and password, and turns an ApiException into an ApiError. LoginTaskResult carries
 * either that error or the logged-in user back to onPostExecute on the UI thread.
 */
package com.bravimex.mcommerce.page.login.component;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.model.User;

public class LoginTask extends AsyncTask<Void, Void, LoginTask.LoginTaskResult> {
    private Long ada;
    private String password;

    public LoginTask(Long ada, String password) {
        this.ada = ada;
        this.password = password;
    }

    @Override
    protected LoginTaskResult doInBackground(Void... ps) {
        UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);

        try {
            // Logout runs first, so the new login does not start on top of an earlier session.
            userManager.logout();
            User user = userManager.login(ada, password);
            return new LoginTaskResult(null, user);
        } catch (ApiException e) {
            ApiError error = new ApiError(e.getCode(), e.getMessage());
            return new LoginTaskResult(error, null);
        }
    }

    /**
     * Exactly one of error and user is set, as built by doInBackground.
     */
    public static class LoginTaskResult {
        private ApiError error;
        private User user;

        public LoginTaskResult(ApiError error, User user) {
            this.error = error;
            this.user = user;
        }

        public ApiError getError() {
            return error;
        }

        public User getUser() {
            return user;
        }
    }
}
